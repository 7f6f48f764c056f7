/*
 * Adapts Android MediaPlayer callbacks into calls on a PlayerEventHandler. Each listener field
 * handles one MediaPlayer callback and does nothing while listener is null. Error, info, prepared
 * and size events pass straight to the handler. Completion and buffering instead cast the handler
 * to BaseVideoView and update its play state, state listener, screen-on flag or buffer percentage
 * directly, so those two need the handler to be a BaseVideoView. Volume changes go straight to
 * mediaPlayer, which must be set before use.
 */
package player;

import callback.PlayerEventHandler;
import callback.PlayerStateListener;

import android.media.MediaPlayer;

import com.brasaren.api.video.view.BaseVideoView;

public class MediaPlayerImpl extends PlayerBase {

    public MediaPlayer mediaPlayer;
    public PlayerEventHandler listener;

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                listener.onError(what, extra);
            }
            // Returning false marks the error as unhandled, which makes MediaPlayer go on to call
            // its OnCompletionListener.
            return false;
        }
    };

    /**
     * Sets the completed play state, calls the state listener's onCompletion, then stops keeping the screen on.
     * Does nothing while listener is null.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                ((BaseVideoView)listener).playState = BaseVideoView.STATE_COMPLETED;
                PlayerStateListener playerStateListener = ((BaseVideoView)listener).stateListener;
                if (playerStateListener != null) {
                    playerStateListener.onCompletion();
                }
                ((BaseVideoView)listener).setPlayState(((BaseVideoView)listener).playState);
                ((BaseVideoView)listener).setKeepScreenOn(false); // 清除屏幕常亮
            }
        }
    };

    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                listener.onInfo(what, extra);
            }
            return false;
        }
    };

    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (listener != null) {
                // The percentage is stored only while the playbackFlags buffering flag is false,
                // and is left unchanged otherwise.
                if (!((BaseVideoView)listener).playbackFlags.buffering) {
                    ((BaseVideoView)listener).bufferPercentage = percent;
                }
            }
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };

    public MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Size is read from mp, not the callback arguments. A 0 width or height means the size
            // is unknown or there is no video, so nothing is reported.
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                if (listener != null) {
                    listener.onVideoSize(videoWidth, videoHeight);
                }
            }
        }
    };

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        // The ints widen to MediaPlayer's float volume, where 0 is silent and 1 is full.
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }
}
