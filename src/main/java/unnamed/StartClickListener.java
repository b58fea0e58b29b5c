package unnamed;

import android.view.View;

import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

/**
 * Start: after the permission step, the gallery or camera choice opens.
 */
public class StartClickListener implements View.OnClickListener {
    public final Splash splash;

    public StartClickListener(Splash splash) {
        this.splash = splash;
    }

    public void onClick(View v) {
        // 0 opens the gallery or camera choice once permissions are settled; My Creations uses 1.
        splash.nextAction = 0;
        splash.requestPermissions();
    }
}
