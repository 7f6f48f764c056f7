/*
 * SurfaceHolder callback that hands the current surface to the video's player.
 */
package listener;

import android.view.SurfaceHolder;

import player.MediaPlayerImpl;

import com.brasaren.api.video.view.HRVideoAdView;

public class VideoSurfaceCallback implements SurfaceHolder.Callback {
    public final HRVideoAdView video;

    public VideoSurfaceCallback(HRVideoAdView video) {
        this.video = video;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only surfaceChanged acts. When a player exists, it is cast to MediaPlayerImpl and the
        // holder becomes its display surface.
        if (video.player != null) {
            ((MediaPlayerImpl) video.player).mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
