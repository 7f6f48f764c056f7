/*
 * Eagerly created holder of one Handler bound to the main looper, so anything posted to it runs on
 * the main thread.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by the SDK.
 */
public class MainHandlerHolder {
    private static final MainHandlerHolder INSTANCE = new MainHandlerHolder();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static MainHandlerHolder getInstance() {
        return INSTANCE;
    }
}
