// Stand-in for NeoForge's IPayloadContext: what a payload handler is given on the receiving side.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Runs the work on the receiving side's main thread (the one thread of the stand-in game). */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
