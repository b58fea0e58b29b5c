/*
 * Callback for the media scanner; it logs the scanned path and the content URI it was given.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.garneren.studio.photo.collage.PhotoWrapFunny.MainAct;

/**
 * Told when the media scanner has indexed a saved picture.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MainAct.SaveImageTask task;

    public MediaScanListener(MainAct.SaveImageTask task) {
        this.task = task;
    }

    public void onScanCompleted(String path, Uri uri) {
        // uri is null when the scan failed, so the log then shows null.
        Log.i("ExternalStorage", "Scanned " + path + " -> uri=" + uri);
    }
}
