package dalvovik.panoramica.capture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Disk writes run off the client thread: a full panorama is six PNGs to encode and write. */
final class SaveWorker {

    /**
     * Created on the first submit; the synchronized method keeps it to a single executor.
     */
    private static ExecutorService executor;

    private SaveWorker() {}

    static synchronized void submit(Runnable task) {
        if (executor == null) {
            // A single worker writes captures one after another, in the order
            // they were submitted.
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "Panoramica-IO");
                // The write thread must never be what keeps the game open.
                thread.setDaemon(true);
                return thread;
            });
        }
        // Tasks wait in the queue behind any write that is still running.
        executor.execute(task);
    }
}
