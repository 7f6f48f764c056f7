package listener;

import android.view.View;
import android.widget.TextView;

import adsdk.core.ad.video.model.AdModel;
import callback.PlayerStateListener;
import ad.report.AdEventReporter;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * Maps player state events to the ad listener: onReady goes to onPause, onVideoSize to onError,
 * and onComplete to onResume.
 */
public class RewardEventListener implements PlayerStateListener {
    public final HRRewardVideoAdView view;
    public final AdModel ad;
    public final TextView textView;

    public RewardEventListener(HRRewardVideoAdView videoView, AdModel model, TextView textView) {
        this.view = videoView;
        this.ad = model;
        this.textView = textView;
    }


    @Override
    public void onReady() {
        if (view.adEventListener != null) {
            view.adEventListener.onPause();
        }
    }

    @Override
    public void onVideoSize(int vw, int vh) {
        if (view.adEventListener != null) {
            view.adEventListener.onError(vw, vh);
        }
        // textView is shown even when no ad listener is set.
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        if (view.adEventListener != null) {
            view.adEventListener.onResume();
        }
        if (view.titleText != null) {
            view.titleText.setVisibility(View.VISIBLE);
            // Full duration in whole seconds, for example 15900 ms gives 15.
            view.titleText.setText(String.valueOf(view.videoView.getDuration() / 1000));
        }
        if (view.volumeIcon != null) {
            view.volumeIcon.setVisibility(View.VISIBLE);
        }
        // Reports event code 4 with the ad's ids on each onComplete call.
        AdEventReporter.report(
                view.getContext(),
                ad.productId,
                ad.advId,
                ad.planId,
                4,
                ad.gameName);
    }

    @Override
    public void onInfo(int status_code, int extra) {

    }
}
