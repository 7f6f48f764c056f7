package reward.video.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a text view and makes it visible when run. The dialog posts it with a delay to reveal its
 * close control.
 */
public class VisibilityRunnable implements Runnable {

    public final TextView textView;

    public VisibilityRunnable(RewardVideoDialog rewardVideoDialog, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        this.textView.setVisibility(View.VISIBLE);
    }
}
