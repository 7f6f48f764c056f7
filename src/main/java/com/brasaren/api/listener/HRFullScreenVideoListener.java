/*
 * Defines the callbacks for one full-screen video ad: load success or failure keyed by ad id, then
 * play start, end, click, close and play failure.
 */
package com.brasaren.api.listener;

/**
 * Full-screen video callbacks; the game implements them.
 */
public interface HRFullScreenVideoListener {
    void onFullScreenVideoLoaded(String advId);

    void onFullScreenVideoLoadFailed(String advId, String msg);

    void onFullScreenVideoPlayStart();

    void onFullScreenVideoPlayEnd();

    void onFullScreenVideoPlayClicked();

    void onFullScreenVideoPlayClosed();

    void onFullScreenVideoPlayFailed(String msg);
}
