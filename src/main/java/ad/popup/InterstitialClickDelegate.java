/*
 * Wraps a game's HRInterstitialListener in an InterstitialToken so it can go wherever a token is
 * expected; the listener is fixed at construction.
 */
package ad.popup;

import com.brasaren.api.listener.HRInterstitialListener;

import app.interstitial.token.InterstitialToken;

/**
 * The interstitial token that carries the game's listener to HRInterstitialActivity.
 */
public class InterstitialClickDelegate implements InterstitialToken {
    public final HRInterstitialListener listener;

    public InterstitialClickDelegate(HRInterstitialListener listener) {
        this.listener = listener;
    }
}
