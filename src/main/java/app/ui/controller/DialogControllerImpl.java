/*
 * init adds the full-screen and layout-in-screen flags to the dialog's window, and destroy clears
 * both, whether or not they were set before init. The activity is kept but not used by these two
 * methods.
 */
package app.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * The controller of one dialog shown on an activity: init() makes its window full-screen,
 * destroy() undoes it.
 */
public class DialogControllerImpl implements DialogController {
    public final Activity activity;
    public final Dialog dialog;
    public final DialogController controller;

    public DialogControllerImpl(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.controller = this;
    }

    @Override
    public void init() {
        Window window = dialog.getWindow();
        // A dialog without a window yet is left unchanged, with no error.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }

    @Override
    public void destroy() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }
}
