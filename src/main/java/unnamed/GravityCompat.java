/*
 * Resolves relative START/END gravity to absolute LEFT/RIGHT for a layout direction on API 17 and
 * later; on older versions it only clears the relative flag.
 */
package unnamed;

import android.os.Build;
import android.view.Gravity;

public final class GravityCompat
{
    public static int getAbsoluteGravity(int gravity, int layoutDirection)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Gravity.getAbsoluteGravity(gravity, layoutDirection);
        return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
    }
}
