package unnamed;

import android.graphics.Bitmap;

/**
 * The picture being saved and where it was saved to, read by the share screen.
 */
public class AppState {
    public static Bitmap capturedBitmap;
    /**
     * Set by the saving step and by the creations grid; ShareActivity reads it in onCreate and in
     * onClick.
     */
    public static String savedImagePath;
    public static String savedFilePath;
    public static String imagePath;
}
