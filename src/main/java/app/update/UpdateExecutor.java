/*
 * Runs submitted update tasks one at a time, in submission order, on one thread from
 * UpdateThreadFactory, created eagerly with the class.
 */
package app.update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single thread that update downloads run on.
 */
public class UpdateExecutor {
    private static final UpdateExecutor INSTANCE = new UpdateExecutor();
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new UpdateThreadFactory(this));

    public static UpdateExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
