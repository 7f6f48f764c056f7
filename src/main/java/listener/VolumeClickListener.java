/*
 * Click handler that toggles the full-screen ad's sound. It reads the view's muted flag, mutes or
 * unmutes videoView, and swaps the volume icon to a drawable looked up by name. It then stores the
 * new state through setMuted, so the next click takes the other branch. Nothing happens while
 * videoView is null.
 */
package listener;

import android.content.Context;
import android.view.View;

import common.res.ResourceHelper;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class VolumeClickListener implements View.OnClickListener {

    public final HRFullScreenVideoAdView view;
    public final Context context;

    public VolumeClickListener(HRFullScreenVideoAdView video, Context context) {
        this.view = video;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (view.videoView != null) {
            if (!view.muted) {
                view.videoView.mute();
                view.volumeIcon.setImageResource(ResourceHelper.getDrawableId(context, "hrsdk_fullscreen_video_volume_off"));
                HRFullScreenVideoAdView.setMuted(view, true);
            } else {
                view.videoView.unmute();
                view.volumeIcon.setImageResource(ResourceHelper.getDrawableId(context, "hrsdk_fullscreen_video_volume_up"));
                HRFullScreenVideoAdView.setMuted(view, false);
            }
        }
    }
}
