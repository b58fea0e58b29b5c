package unnamed;

import android.content.Context;

/**
 * Platform calls on a context for permission checks and colour resources.
 */
public final class ContextHelper {
    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. Both Context calls in this
     * class need API 23 or later.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Same result as checkSelfPermission.
     */
    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
