package listener;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

public class RewardPlayClickListener implements View.OnClickListener {

    public final HRRewardVideoAdView view;

    public RewardPlayClickListener(HRRewardVideoAdView video) {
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
