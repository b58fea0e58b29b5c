/*
 * Fills Splash's native ad container from the loaded ad. It inflates the ad unit, replaces the
 * container's contents with it, sets the three texts, registers the unit for the ad's clicks and
 * impressions, and only then makes the container visible.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import com.garneren.studio.photo.collage.PhotoWrapFunny.R;
import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

/**
 * Shows Splash's native ad in native_ad_container once it loads; hides the container on error.
 */
public class NativeAdListener implements AdListener {
    public final Splash splash;

    public NativeAdListener(Splash splash) {
        this.splash = splash;
    }

    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = Splash.getNativeAd(splash);
        // Both the container and the inflated unit go through Splash's static setters, and the
        // layouts those return are the ones used afterwards.
        LinearLayout container = Splash.setNativeAdLayout(splash, (LinearLayout) splash.findViewById(R.id.native_ad_container));
        // Inflated with the container as parent but not attached, so it gets the container's
        // layout params and is added by hand below.
        LinearLayout adView = Splash.setAdLayout(splash, (LinearLayout) LayoutInflater.from(splash).inflate(R.layout.native_ad_unit, container, false));
        // Clearing first means a later load replaces the unit instead of stacking a second one.
        container.removeAllViews();
        container.addView(adView);
        ((TextView) adView.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdvertiserName());
        ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
        ((TextView) adView.findViewById(R.id.native_ad_call_to_action)).setText(nativeAd.getAdCallToAction());
        nativeAd.registerViewForInteraction(adView);
        container.setVisibility(View.VISIBLE);
    }

    public void onError(Ad ad, AdError adError) {
        Log.e("NativeAd", adError.getErrorMessage());
        ((LinearLayout) splash.findViewById(R.id.native_ad_container)).setVisibility(View.GONE);
    }

    public void onAdClicked(Ad ad) {
    }
}
