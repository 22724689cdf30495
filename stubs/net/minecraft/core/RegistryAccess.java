// Stand-in for Minecraft's RegistryAccess: the world's data registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.HashMap;
import java.util.Map;

public class RegistryAccess {
    public static final RegistryAccess f_243945_ = new RegistryAccess();
    public final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<T>) registry;
    }
}
