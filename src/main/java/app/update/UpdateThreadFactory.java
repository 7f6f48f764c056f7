/*
 * Creates plain threads for update work, each named "app update thread"; the owning executor
 * passed in is not kept.
 */
package app.update;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class UpdateThreadFactory implements ThreadFactory {

    public UpdateThreadFactory(UpdateExecutor owner) {
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        final Thread thread = new Thread(r);
        thread.setName("app update thread");
        return thread;
    }
}
