package unnamed;

import android.app.Activity;

/**
 * The entry screen's base: a plain platform activity.
 */
public class BaseActivity extends Activity {
}
