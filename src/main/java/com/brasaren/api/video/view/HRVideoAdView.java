/*
 * Creates the media player lazily on the first start call and wires its events through
 * MediaPlayerImpl back to this view. It then adds a render surface before preparing
 * asynchronously. Each state change goes through setPlayState, which also updates the playback
 * flags and forwards the state to an attached HRVideoAdController. Later start calls resume only
 * from PREPARED, PAUSED or COMPLETED, and release drops the player so the next start builds a
 * fresh one.
 */
package com.brasaren.api.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.video.base.HRVideoAdController;

import callback.PlayerControl;
import callback.PlayerStateListener;
import listener.VideoSurfaceCallback;
import listener.VideoTextureListener;
import player.MediaPlayerImpl;
import player.PlaybackFlags;

/**
 * The ad video player: a MediaPlayerImpl shown on a TextureView (hardware-accelerated windows)
 * or a SurfaceView. Player events go to stateListener: start of play as onPrepared, errors as
 * onError, info as onInfo; the end of play is sent by MediaPlayerImpl as onCompletion.
 */
public class HRVideoAdView extends BaseVideoView implements PlayerControl {
    public TextureView textureView;
    public SurfaceTexture surfaceTexture;
    public SurfaceView surfaceView;
    public String url;
    public HRVideoAdController controller;

    public HRVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces the whole flags object, so it belongs before start: start reads looping from it,
     * and onPrepared reads muted and autoPlay.
     */
    public void setPlayerConfig(PlaybackFlags config) {
        playbackFlags = config;
    }

    public void setVideoListener(PlayerStateListener listener) {
        stateListener = listener;
    }

    public void setVideoController(HRVideoAdController controller) {
        this.controller = controller;
        // Links both ways: the controller reads the position through this view while the view
        // pushes states to it.
        controller.player = this;
    }

    private MediaPlayer mediaPlayer() {
        return player == null ? null : ((MediaPlayerImpl) player).mediaPlayer;
    }

    public void start() {
        if (player == null) {
            MediaPlayerImpl impl = new MediaPlayerImpl();
            impl.mediaPlayer = new MediaPlayer();
            impl.listener = this;
            impl.mediaPlayer.setOnErrorListener(impl.errorListener);
            impl.mediaPlayer.setOnCompletionListener(impl.completionListener);
            impl.mediaPlayer.setOnInfoListener(impl.infoListener);
            impl.mediaPlayer.setOnBufferingUpdateListener(impl.bufferingListener);
            impl.mediaPlayer.setOnPreparedListener(impl.preparedListener);
            impl.mediaPlayer.setOnVideoSizeChangedListener(impl.sizeChangedListener);
            // Looping is fixed when the player is built; later changes to playbackFlags.looping
            // reach only a player built after release and start.
            impl.mediaPlayer.setLooping(playbackFlags.looping);
            player = impl;
            // The render view is added at index 0, beneath any other children, before the data
            // source is set.
            addRenderView();
            try {
                impl.mediaPlayer.setDataSource(url);
                setPlayState(STATE_PREPARING);
                impl.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                HRLogUtil.e("HRVideoAdView: " + e.getMessage());
                // A failing setDataSource or prepareAsync takes the same onError path as a player
                // error; since player stays set, later start calls do nothing until release.
                onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        } else if (playState == STATE_PREPARED || playState == STATE_PAUSED || playState == STATE_COMPLETED) {
            mediaPlayer().start();
            setPlayState(STATE_PLAYING);
        }
    }

    private void addRenderView() {
        View renderView;
        if (isHardwareAccelerated()) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new VideoTextureListener(this));
            renderView = textureView;
        } else {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
            renderView = surfaceView;
        }
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void pause() {
        if (playState == STATE_PLAYING) {
            mediaPlayer().pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public void mute() {
        playbackFlags.muted = true;
        if (player != null) {
            player.setVolume(0, 0);
        }
    }

    public void unmute() {
        playbackFlags.muted = false;
        if (player != null) {
            player.setVolume(1, 1);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Position and duration read 0 until onPrepared sets prepared, so the controller's early
        // progress reports send 0.
        return playbackFlags.prepared ? mediaPlayer().getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return playbackFlags.prepared ? mediaPlayer().getDuration() : 0;
    }

    public void release() {
        if (player != null) {
            mediaPlayer().release();
            player = null;
        }
        // Runs even without a player, so release always leaves the view IDLE and the flags
        // unprepared.
        playbackFlags.prepared = false;
        setPlayState(STATE_IDLE);
        setKeepScreenOn(false);
    }

    @Override
    public void setPlayState(int playState) {
        // The base call updates playState and the flags before the controller hears the state, so
        // its callbacks already see them.
        super.setPlayState(playState);
        if (controller != null) {
            controller.setPlayState(playState);
        }
    }

    @Override
    public void onPrepared() {
        playbackFlags.prepared = true;
        setPlayState(STATE_PREPARED);
        // A mute set before the player existed is stored only in the flags, so it is applied now.
        if (playbackFlags.muted) {
            player.setVolume(0, 0);
        }
        // With autoPlay the controller hears PREPARED and then PLAYING, and
        // stateListener.onPrepared comes after both.
        if (playbackFlags.autoPlay) {
            mediaPlayer().start();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
        if (stateListener != null) {
            stateListener.onPrepared();
        }
    }

    @Override
    public void onError(int what, int extra) {
        setPlayState(STATE_ERROR);
        setKeepScreenOn(false);
        if (stateListener != null) {
            stateListener.onError(what, extra);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (stateListener != null) {
            stateListener.onInfo(what, extra);
        }
    }

    @Override
    public void onVideoSize(int vw, int vh) {
        // Only asks for a new layout; the video's size is not kept here.
        requestLayout();
    }
}
