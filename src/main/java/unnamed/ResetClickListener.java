package unnamed;

import android.view.View;

import com.garneren.studio.photo.collage.PhotoWrapFunny.MainAct;

/**
 * Undoes the warp: the drawn mesh goes back to its rest positions.
 */
public class ResetClickListener implements View.OnClickListener {
    public final MainAct mainAct;

    public ResetClickListener(MainAct mainAct) {
        this.mainAct = mainAct;
    }

    public void onClick(View v) {
        // The rest mesh is copied into the existing warped array instead of replacing it, so every
        // holder of that array sees the reset. Both arrays must have the same length.
        float[] original = MainAct.getOriginalMesh();
        System.arraycopy(original, 0, MainAct.getWarpedMesh(), 0, original.length);
        // The view must be invalidated, or the old warp stays on screen until the next redraw.
        mainAct.warpView.invalidate();
    }
}
