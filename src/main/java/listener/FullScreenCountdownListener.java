/*
 * Playback callbacks that drive the full-screen ad view's countdown and reward text. onStart sets
 * the ready flag, clears the started flag and shows the video. onProgress recomputes the remaining
 * seconds in titleText and the reward message in descText from the ad's closeTime, touching each
 * only while it is visible. onFinish sets the started flag. The textView given to the constructor
 * is revealed once the elapsed whole seconds reach closeTime.
 */
package listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import common.res.ResourceHelper;
import adsdk.core.ad.video.model.AdModel;
import callback.PlaybackCallbacks;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class FullScreenCountdownListener implements PlaybackCallbacks {

    public final HRFullScreenVideoAdView view;
    public final AdModel ad;
    public final Context context;
    public final TextView textView;

    public FullScreenCountdownListener(HRFullScreenVideoAdView video, AdModel model, Context context, TextView textView) {
        this.view = video;
        this.ad = model;
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onStart() {
        HRFullScreenVideoAdView.setReady(view, true);
        HRFullScreenVideoAdView.setStarted(view, false);
        view.videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int progress) {
        // 倒计时文本可见时，更新剩余秒数
        if (view.titleText != null && view.titleText.getVisibility() == View.VISIBLE) {
            // Remaining time is truncated to whole seconds. A duration of 15000 and progress of
            // 4200 give 10800 / 1000 = 10.
            view.titleText.setText(String.valueOf((view.videoView.getDuration() - progress) / 1000));
        }
        if (view.descText != null && view.descText.getVisibility() == View.VISIBLE) {
            // Compares closeTime with whole elapsed seconds. With closeTime 10, progress 9999
            // still shows 1; at 10000 the reward text appears and textView is shown.
            if (ad.closeTime - (progress / 1000) <= 0) {
                // The reward string is looked up by resource name through ResourceHelper at each
                // progress tick.
                view.descText.setText(view.getResources().getString(ResourceHelper.getStringId(context, "hrsdk_fullscreen_video_getreward")));
                textView.setVisibility(View.VISIBLE);
            } else {
                String format = view.getResources().getString(ResourceHelper.getStringId(context, "hrsdk_fullscreen_video_reward_text"));
                // 更新视频文本，显示要观看其余视频
                view.descText.setText(String.format(format, ad.closeTime - (progress / 1000)));
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinish() {
        HRFullScreenVideoAdView.setStarted(view, true);
    }
}
