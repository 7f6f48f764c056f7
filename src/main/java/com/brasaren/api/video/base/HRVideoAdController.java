/*
 * Turns play-state changes pushed in by the video view into PlaybackCallbacks calls. HRVideoAdView
 * sets player and calls setPlayState on every state change. The PLAYING state starts a
 * self-reposting runnable on the main thread that reports the player's position, and any later
 * state change cancels it first, so at most one chain of progress reports runs.
 */
package com.brasaren.api.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brasaren.api.video.view.BaseVideoView;

import callback.PlaybackCallbacks;
import callback.PlayerControl;

/**
 * Follows the player's state and tells its PlaybackCallbacks: onStart when play starts,
 * onProgress (position in ms) every 500 ms while playing, onPause, and onFinish at the end.
 */
public class HRVideoAdController extends FrameLayout {
    public static final long PROGRESS_PERIOD_MS = 500;
    public PlaybackCallbacks listener;
    public PlayerControl player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every PROGRESS_PERIOD_MS even when listener or player is null, so the chain
     * ends only when setPlayState removes it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null && player != null) {
                listener.onProgress(player.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_PERIOD_MS);
        }
    };

    public HRVideoAdController(Context context) {
        super(context);
    }

    public void setControllerListener(PlaybackCallbacks listener) {
        this.listener = listener;
    }

    public void setPlayState(int playState) {
        // Cancelling before the switch keeps repeated PLAYING states from starting a second chain;
        // for example PLAYING, PAUSED, PLAYING leaves exactly one chain running, and a null
        // listener leaves none.
        handler.removeCallbacks(progress);
        if (listener == null) {
            return;
        }
        switch (playState) {
            case BaseVideoView.STATE_PLAYING:
                listener.onStart();
                handler.post(progress);
                break;
            case BaseVideoView.STATE_PAUSED:
                listener.onPause();
                break;
            case BaseVideoView.STATE_COMPLETED:
                listener.onFinish();
                break;
            default:
                break;
        }
    }
}
