/*
 * Defines the callbacks for one reward video. Unlike the other ad listeners, its load failure
 * carries only a message and no ad id.
 */
package com.brasaren.api.listener;

/**
 * Reward video callbacks; the game implements them.
 */
public interface HRRewardVideoListener {
    void onRewardVideoLoaded(String advId);

    void onRewardVideoLoadFailed(String msg);

    void onRewardVideoPlayStart();

    void onRewardVideoPlayEnd();

    void onRewardVideoPlayClicked();

    void onRewardVideoPlayClosed();

    void onRewardVideoPlayFailed(String msg);
}
