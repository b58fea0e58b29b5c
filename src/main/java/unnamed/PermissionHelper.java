package unnamed;

import android.app.Activity;

/**
 * Asks the platform for permissions; the answer comes to the activity's onRequestPermissionsResult.
 */
public final class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23 or later. The answer arrives in onRequestPermissionsResult with the same
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
