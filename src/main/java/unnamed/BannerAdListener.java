/*
 * Ad listener for the editor's banner; it keeps a MainAct to reach its banner layout and ignores
 * loads and clicks.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import com.garneren.studio.photo.collage.PhotoWrapFunny.MainAct;

/**
 * The editor's banner: when no ad comes, the banner area hides.
 */
public class BannerAdListener implements AdListener {
    public final MainAct mainAct;

    public BannerAdListener(MainAct mainAct) {
        this.mainAct = mainAct;
    }

    public void onError(Ad ad, AdError adError) {
        Log.e("BannerAd", adError.getErrorMessage());
        // GONE rather than INVISIBLE, so the empty banner area takes no space.
        mainAct.bannerLayout.setVisibility(View.GONE);
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }
}
