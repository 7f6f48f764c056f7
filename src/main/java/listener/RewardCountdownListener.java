/*
 * Playback callbacks for the reward ad view. onStart sets the ready flag, clears the started flag
 * and shows the video. onProgress refreshes the visible countdown, and onFinish sets the started
 * flag. Unlike the full-screen version, it keeps no reward text.
 */
package listener;

import android.view.View;

import callback.PlaybackCallbacks;

import com.brasaren.api.video.view.HRRewardVideoAdView;

public class RewardCountdownListener implements PlaybackCallbacks {

    public final HRRewardVideoAdView view;

    public RewardCountdownListener(HRRewardVideoAdView video) {
        this.view = video;
    }

    @Override
    public void onStart() {
        HRRewardVideoAdView.setReady(view, true);
        HRRewardVideoAdView.setStarted(view, false);
        view.videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int progress) {
        // 倒计时文本可见时，更新剩余秒数
        if (view.titleText != null && view.titleText.getVisibility() == View.VISIBLE) {
            // Truncates to whole seconds: a duration of 30000 and progress of 12500 show 17.
            view.titleText.setText(String.valueOf((view.videoView.getDuration() - progress) / 1000));
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinish() {
        HRRewardVideoAdView.setStarted(view, true);
    }
}
