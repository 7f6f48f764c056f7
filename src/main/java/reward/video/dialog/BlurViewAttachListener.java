/*
 * Waits until the activity's decor view is about to draw, then builds the blur view and adds it to
 * the window, doing this once.
 */
package reward.video.dialog;

import android.app.Activity;
import android.view.ViewTreeObserver;

public class BlurViewAttachListener implements ViewTreeObserver.OnPreDrawListener {
    public final BlurOverlayController controller;

    public BlurViewAttachListener(BlurOverlayController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onPreDraw() {
        Activity activity = this.controller.activity;
        if (activity != null) {
            // Unregisters itself first so that later frames do not add a second blur view.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
            this.controller.createBlurView();
            this.controller.activity.getWindow().addContentView(this.controller.blurView, this.controller.layoutParams);
        }

        return true;
    }
}
