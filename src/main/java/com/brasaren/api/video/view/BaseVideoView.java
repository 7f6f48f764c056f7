/*
 * Holds the shared playback state for a video view: the current state code, buffering percentage,
 * PlaybackFlags and a state listener, together with the player it drives. Subclasses receive
 * PlayerEventHandler events and change state through setPlayState, which keeps the flags in step.
 */
package com.brasaren.api.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import callback.PlayerEventHandler;
import callback.PlayerStateListener;
import player.PlaybackFlags;
import player.PlayerBase;

/**
 * A view that plays a video through a PlayerBase and hears its raw events.
 */
public abstract class BaseVideoView extends FrameLayout implements PlayerEventHandler {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

    public PlayerBase player;
    public int playState = STATE_IDLE;
    public int bufferPercentage;
    public PlaybackFlags playbackFlags = new PlaybackFlags();
    public PlayerStateListener stateListener;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * completed and paused are both recomputed on each call, so moving to any other state clears
     * them.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
        playbackFlags.completed = playState == STATE_COMPLETED;
        playbackFlags.paused = playState == STATE_PAUSED;
    }
}
