package app.interstitial.token;

/**
 *  插屏api
 * */
public interface InterstitialToken {
}
