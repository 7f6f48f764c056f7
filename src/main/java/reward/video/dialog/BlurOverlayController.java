/*
 * Builds the full-screen blur view and the frame layout params that the dialog uses to add it to
 * an activity window. The dialog sets and clears the activity on attach and detach. createBlurView
 * reads the activity, toolbar and hideActionBar, then leaves its results in blurView and
 * layoutParams for the caller to pass to addContentView.
 */
package reward.video.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brasaren.api.video.blurdialog.HRVideoAdBlurView;

public class BlurOverlayController {
    public Activity activity;
    public Toolbar toolbar;
    public HRVideoAdBlurView blurView;
    public FrameLayout.LayoutParams layoutParams;
    public boolean hideActionBar;

    public BlurOverlayController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs a non-null activity, and each call replaces both layoutParams and blurView. The height
     * is taken from toolbar first, then the support action bar, then the framework action bar. It
     * stays 0 when hideActionBar is true, which VideoAdDialogBase always sets.
     */
    public final void createBlurView() {
        this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int actionBarHeight = 0;

        if (!this.hideActionBar) {
            try {
                if (this.toolbar != null) {
                    actionBarHeight = this.toolbar.getHeight();
                } else if (this.activity instanceof AppCompatActivity) {
                    ActionBar supportActionBar = ((AppCompatActivity)this.activity).getSupportActionBar();
                    if (supportActionBar != null) {
                        actionBarHeight = supportActionBar.getHeight();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.app.ActionBar actionBar = this.activity.getActionBar();
                    if (actionBar != null) {
                        actionBarHeight = actionBar.getHeight();
                    }
                }
            } catch (NoClassDefFoundError error) {
                actionBarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.app.ActionBar actionBar = this.activity.getActionBar();
                    if (actionBar != null) {
                        actionBarHeight = actionBar.getHeight();
                    }
                }
            }
        }

        try {
            // The top margin is applied only before Honeycomb or for AppCompat activities. For
            // example, a measured 56 px bar pushes the blur 56 px down, leaving the bar unblurred.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || this.activity instanceof AppCompatActivity) {
                this.layoutParams.setMargins(0, actionBarHeight, 0, 0);
                this.layoutParams.gravity = Gravity.TOP;
            }
        } catch (NoClassDefFoundError error) {
            this.layoutParams.setMargins(0, 0, 0, 0);
        }

        this.blurView = new HRVideoAdBlurView(this.activity);
    }
}
