/*
 * Forwards a skip click on the full-screen ad view to adEventListener.onSkip. It does nothing
 * while no listener is set.
 */
package listener;

import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class SkipClickListener implements View.OnClickListener {
    public final HRFullScreenVideoAdView view;

    public SkipClickListener(HRFullScreenVideoAdView video) {
        view = video;
    }

    @Override
    public void onClick(View v) {
        if (view.adEventListener != null) {
            view.adEventListener.onSkip();
        }
    }
}
