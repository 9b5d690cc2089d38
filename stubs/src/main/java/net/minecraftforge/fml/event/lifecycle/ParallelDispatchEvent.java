// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    // Setup runs on the main thread here, so the work runs at once.
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // A task's exception escapes to the caller here, while Forge completes the returned future
        // exceptionally instead.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
