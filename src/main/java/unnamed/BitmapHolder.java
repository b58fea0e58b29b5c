package unnamed;

import android.graphics.Bitmap;

/**
 * Hands the cropped picture from Splash to MainAct. MainAct takes bitmap when loadFlag is 1, else
 * fallbackBitmap; width and height are the size the picture is fitted to.
 */
public class BitmapHolder {
    /**
     * Static, so the values stay until they are overwritten. The tests set bitmap and loadFlag = 1
     * before starting MainAct.
     */
    public static Bitmap bitmap;
    public static Bitmap fallbackBitmap;
    public static int width;
    public static int height;
    public static int loadFlag;
}
