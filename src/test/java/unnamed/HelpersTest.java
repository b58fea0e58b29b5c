/*
 * Robolectric tests for small helpers. They drive CursorFilter through recording callbacks and
 * check how GravityCompat resolves START, how LookupInterpolator clamps and interpolates, and how
 * SquareRelativeLayout measures.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.Gravity;
import android.view.View;

import com.garneren.studio.photo.collage.PhotoWrapFunny.SquareRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Fake callbacks. runQuery returns whatever queryResult holds, and changeCursor records the
     * cursor and counts its calls, so the test sees when the filter replaces the cursor.
     */
    static class Callbacks implements CursorFilter.FilterCallbacks {
        Cursor current;
        Cursor queryResult;
        int changes;

        public Cursor getCursor() {
            return current;
        }

        public Cursor runQuery(CharSequence constraint) {
            return queryResult;
        }

        public void changeCursor(Cursor cursor) {
            current = cursor;
            changes++;
        }

        public CharSequence convertToString(Cursor cursor) {
            return "row " + cursor.getCount();
        }
    }

    /** FilterResults is visible only to a Filter's subclass: this one filters, publishes and reports. */
    static class PublishingFilter extends CursorFilter {
        PublishingFilter(FilterCallbacks callbacks) {
            super(callbacks);
        }

        Object[] filterAndPublish(CharSequence constraint) {
            FilterResults results = performFiltering(constraint);
            publishResults(constraint, results);
            // Count and values are returned together so one assertArrayEquals checks both.
            return new Object[]{results.count, results.values};
        }
    }

    @Test
    public void cursorFilterFiltersPublishesOnlyNewCursorsAndConverts() {
        Callbacks callbacks = new Callbacks();
        PublishingFilter filter = new PublishingFilter(callbacks);
        MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
        cursor.addRow(new Object[]{"a"});
        cursor.addRow(new Object[]{"b"});

        // A null query result gives count 0, null values and no changeCursor call.
        assertArrayEquals(new Object[]{0, null}, filter.filterAndPublish("x"));
        assertEquals(0, callbacks.changes);

        callbacks.queryResult = cursor;
        // A two-row cursor gives count 2 and is installed as the current cursor.
        assertArrayEquals(new Object[]{2, cursor}, filter.filterAndPublish("x"));
        assertSame(cursor, callbacks.current);
        // Publishing the cursor that is already current does not call changeCursor again, so
        // changes stays 1.
        filter.filterAndPublish("x");
        assertEquals(1, callbacks.changes);

        // convertResultToString goes through the callbacks and gives "row " plus the cursor's 2
        // rows.
        assertEquals("row 2", filter.convertResultToString(cursor).toString());
        cursor.close();
    }

    @Test
    public void gravityStartFollowsLayoutDirection() {
        // Masking keeps only the horizontal bits: START resolves to LEFT for left-to-right and to
        // RIGHT for right-to-left.
        assertEquals(Gravity.LEFT, GravityCompat.getAbsoluteGravity(Gravity.START, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, GravityCompat.getAbsoluteGravity(Gravity.START, View.LAYOUT_DIRECTION_RTL) & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void lookupInterpolatorClampsAndInterpolatesBetweenSamples() {
        // Five samples, spaced 0.25 apart over inputs 0 to 1.
        LookupInterpolator interpolator = new LookupInterpolator(new float[]{0f, 0.1f, 0.4f, 0.8f, 1f}) {
        };
        // Inputs below 0 or above 1 clamp to the first and last sample.
        assertEquals(0f, interpolator.getInterpolation(-0.5f), 0f);
        assertEquals(0f, interpolator.getInterpolation(0f), 0f);
        assertEquals(1f, interpolator.getInterpolation(1f), 0f);
        assertEquals(1f, interpolator.getInterpolation(2f), 0f);
        // 0.6 lies 2.4 steps in, between samples 0.4 and 0.8 at fraction 0.4, which gives 0.4 +
        // 0.4 × 0.4 = 0.56.
        assertEquals(0.56f, interpolator.getInterpolation(0.6f), 1e-5f);
    }

    @Test
    public void squareRelativeLayoutComesOutSquare() {
        SquareRelativeLayout layout = new SquareRelativeLayout(RuntimeEnvironment.getApplication());
        // Even when set to exactly 300 wide and 500 tall, the layout comes out 300 by 300: its
        // height follows its width.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(300, layout.getMeasuredHeight());
    }
}
