/*
 * Player state listener for the reward ad view. Each callback forwards to adEventListener only
 * when one is set. onPrepared also shows the countdown title and the volume icon, then reports an
 * event through AdEventReporter. onError also reveals textView, and onInfo ignores its events.
 */
package listener;

import android.view.View;
import android.widget.TextView;

import adsdk.core.ad.video.model.AdModel;
import callback.PlayerStateListener;
import ad.report.AdEventReporter;

import com.brasaren.api.video.view.HRRewardVideoAdView;

/**
 * Maps player state events to the ad listener: onCompletion goes to onPlayEnd, onError to
 * onError, and onPrepared to onPlayStart.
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
    public void onCompletion() {
        if (view.adEventListener != null) {
            view.adEventListener.onPlayEnd();
        }
    }

    @Override
    public void onError(int what, int extra) {
        if (view.adEventListener != null) {
            view.adEventListener.onError(what, extra);
        }
        // Shown on every error, even when no adEventListener is set.
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared() {
        if (view.adEventListener != null) {
            view.adEventListener.onPlayStart();
        }
        if (view.titleText != null) {
            view.titleText.setVisibility(View.VISIBLE);
            // The initial countdown is the duration truncated to whole seconds, so 30500 ms shows
            // 30.
            view.titleText.setText(String.valueOf(view.videoView.getDuration() / 1000));
        }
        if (view.volumeIcon != null) {
            view.volumeIcon.setVisibility(View.VISIBLE);
        }
        // Reports event code 4 with the ad's ids on each onPrepared call.
        AdEventReporter.report(
                view.getContext(),
                ad.productId,
                ad.advId,
                ad.planId,
                4,
                ad.gameName);
    }

    @Override
    public void onInfo(int what, int extra) {

    }
}
