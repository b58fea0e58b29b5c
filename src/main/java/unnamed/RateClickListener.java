/*
 * Tap handler that passes the tap on to Splash's static callOpenMarket with the Splash it holds.
 */
package unnamed;

import android.view.View;

import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

public class RateClickListener implements View.OnClickListener {
    public final Splash splash;

    public RateClickListener(Splash splash) {
        this.splash = splash;
    }

    public void onClick(View v) {
        Splash.callOpenMarket(splash);
    }
}
