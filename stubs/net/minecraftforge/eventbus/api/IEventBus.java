// Stand-in for Forge's event bus: listeners by event type, @SubscribeEvent methods, post to every match.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    <T> void addListener(Consumer<T> listener);

    void register(Object target);

    void post(Object event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Consumer<Object>> listeners = new ArrayList<>();

            @SuppressWarnings("unchecked")
            @Override
            public <T> void addListener(Consumer<T> listener) {
                // A listener's event type is the one its method reference casts to: a cast failure
                // raised right here (the listener's own frame is hidden) means another event type.
                listeners.add(event -> {
                    try {
                        ((Consumer<Object>) listener).accept(event);
                    } catch (ClassCastException e) {
                        // Forge reads each listener's event type up front, but here every listener
                        // is called for every event and only this cast failure is dropped.
                        if (!e.getStackTrace()[0].getMethodName().startsWith("lambda$addListener")) throw e;
                    }
                });
            }

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> type = statics ? (Class<?>) target : target.getClass();
                for (Method m : type.getDeclaredMethods()) {
                    // Methods without exactly one parameter are skipped silently, unlike Forge,
                    // which throws.
                    if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics && m.getParameterCount() == 1) {
                        m.setAccessible(true);
                        Class<?> eventType = m.getParameterTypes()[0];
                        listeners.add(event -> {
                            if (!eventType.isInstance(event)) return;
                            try {
                                m.invoke(statics ? null : target, event);
                            } catch (InvocationTargetException e) {
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        });
                    }
                }
            }

            @Override
            public void post(Object event) {
                for (Consumer<Object> l : new ArrayList<>(listeners)) l.accept(event);
            }
        };
    }
}
