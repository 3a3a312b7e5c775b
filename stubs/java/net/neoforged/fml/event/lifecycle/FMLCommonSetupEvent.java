// Stand-in for FML's FMLCommonSetupEvent: posted on each mod bus; work enqueued on it runs after.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public final class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        // Throwing work leaves this future pending, unlike FML's.
        work.add(() -> {
            runnable.run();
            done.complete(null);
        });
        return done;
    }

    /** Runs the enqueued work, as FML does once every mod has seen the event. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
