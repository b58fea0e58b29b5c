package unnamed;

import android.content.Intent;

import com.garneren.studio.photo.collage.PhotoWrapFunny.MyCreationActivity;
import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

/**
 * Runs 3 s after the loading dialog shows: the creations screen opens under the interstitial.
 */
public class CreationDelayedAction implements Runnable {
    public final Splash splash;

    public CreationDelayedAction(Splash splash) {
        this.splash = splash;
    }

    /**
     * The loading dialog is dismissed before the screen changes. The interstitial is shown after
     * startActivity, so it appears over the newly opened screen.
     */
    public void run() {
        splash.loadingDialog.dismiss();
        splash.startActivity(new Intent(splash, MyCreationActivity.class));
        Splash.getInterstitialAd(splash).show();
    }
}
