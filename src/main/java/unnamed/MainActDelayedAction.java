package unnamed;

import android.content.Intent;

import com.garneren.studio.photo.collage.PhotoWrapFunny.MainAct;
import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

/**
 * Runs 3 s after the loading dialog shows: the editor opens under the interstitial.
 */
public class MainActDelayedAction implements Runnable {
    public final Splash splash;

    public MainActDelayedAction(Splash splash) {
        this.splash = splash;
    }

    /**
     * Order matters: dismiss the dialog, start the editor, then show the interstitial so it sits
     * over the editor.
     */
    public void run() {
        splash.loadingDialog.dismiss();
        splash.startActivity(new Intent(splash, MainAct.class));
        Splash.getInterstitialAd(splash).show();
    }
}
