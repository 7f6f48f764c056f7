package listener;

import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class PlayClickListener implements View.OnClickListener {

    public final HRFullScreenVideoAdView view;

    public PlayClickListener(HRFullScreenVideoAdView video) {
        view = video;
    }

    /**
     * Forwards to adEventListener.onClose. A click before a listener is set does nothing.
     */
    @Override
    public void onClick(View v) {
        if (view.adEventListener != null) {
            view.adEventListener.onClose();
        }
    }
}
