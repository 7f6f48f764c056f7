/*
 * Defines the callbacks for one interstitial ad: load success or failure keyed by ad id, then
 * show, show failure, click and close.
 */
package com.brasaren.api.listener;

/**
 * Interstitial ad callbacks; the game implements them.
 */
public interface HRInterstitialListener {
    void onInterstitialLoaded(String advId);

    void onInterstitialLoadFailed(String advId, String msg);

    void onInterstitialShow();

    void onInterstitialShowFailed(String msg);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
