package unnamed;

import android.view.View;

import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

/**
 * My Creations: after the permission step, the saved pictures open.
 */
public class CreationClickListener implements View.OnClickListener {
    public final Splash splash;

    public CreationClickListener(Splash splash) {
        this.splash = splash;
    }

    public void onClick(View v) {
        // nextAction tells the permission result what to open next. 1 opens My Creations;
        // StartClickListener sets 0 instead.
        splash.nextAction = 1;
        splash.requestPermissions();
    }
}
