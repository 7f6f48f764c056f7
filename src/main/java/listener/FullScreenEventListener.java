/*
 * Player state listener for the full-screen ad view. Each callback forwards to adEventListener
 * only when one is set. onPrepared also shows the countdown title, volume icon and reward
 * description, seeding them with the whole-second duration and the full closeTime. onError
 * additionally reveals textView, and onInfo ignores its events.
 */
package listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import common.res.ResourceHelper;
import adsdk.core.ad.video.model.AdModel;
import callback.PlayerStateListener;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

/**
 * Maps player state events to the ad listener: onCompletion goes to onPlayEnd, onError to
 * onError, and onPrepared to onPlayStart.
 */
public class FullScreenEventListener implements PlayerStateListener {
    public final HRFullScreenVideoAdView view;
    public final Context context;
    public final AdModel ad;
    public final TextView textView;

    public FullScreenEventListener(HRFullScreenVideoAdView videoView, Context context, AdModel model, TextView textView) {
        this.view = videoView;
        this.context = context;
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
        // Runs even when adEventListener is null, so textView is shown on every error.
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared() {
        if (view.adEventListener != null) {
            view.adEventListener.onPlayStart();
        }
        if (view.titleText != null) {
            view.titleText.setVisibility(View.VISIBLE);
            // Integer division truncates, so a duration of 15900 ms shows 15.
            view.titleText.setText(String.valueOf(view.videoView.getDuration() / 1000));
        }
        if (view.volumeIcon != null) {
            view.volumeIcon.setVisibility(View.VISIBLE);
        }
        if (view.descText != null) {
            view.descText.setVisibility(View.VISIBLE);
            // The first reward text shows the full closeTime; onProgress in the countdown
            // listener counts it down.
            String format = view.getResources().getString(ResourceHelper.getStringId(context, "hrsdk_fullscreen_video_reward_text"));
            // 更新视频文本，显示要观看其余视频
            view.descText.setText(String.format(format, ad.closeTime));
        }
    }

    @Override
    public void onInfo(int what, int extra) {

    }
}
