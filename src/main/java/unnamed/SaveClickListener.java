/*
 * Tap handler that passes the tap on to MainAct's static startSave with the MainAct it holds.
 */
package unnamed;

import android.view.View;

import com.garneren.studio.photo.collage.PhotoWrapFunny.MainAct;

public class SaveClickListener implements View.OnClickListener {
    public final MainAct mainAct;

    public SaveClickListener(MainAct mainAct) {
        this.mainAct = mainAct;
    }

    public void onClick(View v) {
        MainAct.startSave(mainAct);
    }
}
