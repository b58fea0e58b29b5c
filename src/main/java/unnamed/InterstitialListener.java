/*
 * Listener for Splash's interstitial ad; only dismissal and errors do anything.
 */
package unnamed;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

/**
 * Once an interstitial has been seen, a fresh one is loaded for the next gate.
 */
public class InterstitialListener implements InterstitialAdListener {
    public final Splash splash;

    public InterstitialListener(Splash splash) {
        this.splash = splash;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
        // Asks Splash for a new ad, since the delayed actions call show on whatever
        // Splash.getInterstitialAd returns the next time.
        splash.loadInterstitialAd();
    }

    public void onError(Ad ad, AdError adError) {
        // Errors are only logged; no new load is requested here.
        Log.e("InterstitialAd", adError.getErrorMessage());
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }
}
