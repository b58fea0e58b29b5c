package unnamed;

import android.net.Uri;

/**
 * The photo the camera writes to when external storage is not mounted.
 */
public class StorageDirs {
    public static Uri photoUri;
}
