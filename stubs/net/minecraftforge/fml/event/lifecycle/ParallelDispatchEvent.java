// Stand-in for Forge's ParallelDispatchEvent: work enqueued by a lifecycle event runs after its dispatch.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class ParallelDispatchEvent {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
