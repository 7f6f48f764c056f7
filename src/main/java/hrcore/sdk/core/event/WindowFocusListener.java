/*
 * Sends one launch event through the given EventManager the first time its window gains focus;
 * later focus changes, including loss and regain, send nothing.
 */
package hrcore.sdk.core.event;

import android.content.Context;
import android.view.ViewTreeObserver;

import app.cache.LaunchEventParams;

/**
 * Sends the launch event when the game's window first gets focus.
 */
public class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final EventManager eventManager;
    public final Context context;
    public boolean launched;

    public WindowFocusListener(EventManager eventManager, Context context) {
        this.eventManager = eventManager;
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !launched) {
            // The flag is set before sending, so the event goes out at most once per listener
            // instance, even if the send fails.
            launched = true;
            eventManager.sendEvent(context, new LaunchEventParams());
        }
    }
}
