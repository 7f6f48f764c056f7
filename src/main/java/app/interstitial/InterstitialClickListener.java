/*
 * Forwards a view click to the click callback of the interstitial token held statically on
 * HRInterstitialActivity, and does nothing when that token is null; the token must be an
 * InterstitialClickDelegate for the cast to succeed.
 */
package app.interstitial;

import ad.popup.InterstitialClickDelegate;
import app.interstitial.token.InterstitialToken;

import android.view.View;

import com.brasaren.api.Interstitial.HRInterstitialActivity;

public class InterstitialClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        InterstitialToken interstitialToken = HRInterstitialActivity.interstitialListener;
        if (interstitialToken != null) {
            ((InterstitialClickDelegate)interstitialToken).listener.onInterstitialClicked();
        }
    }

    /**
     * The activity argument is ignored.
     */
    public InterstitialClickListener(HRInterstitialActivity interstitialActivity) {
    }
}
