/*
 * Tap handler for a dialog's cancel choice: it only dismisses the dialog and leaves the Splash it
 * holds untouched.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.garneren.studio.photo.collage.PhotoWrapFunny.Splash;

public class CancelClickListener implements View.OnClickListener {
    public final Splash splash;
    public final Dialog dialog;

    public CancelClickListener(Splash splash, Dialog dialog) {
        this.splash = splash;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
