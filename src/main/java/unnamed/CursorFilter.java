/*
 * A Filter that hands all cursor work to a FilterCallbacks owner. performFiltering runs the
 * owner's query on the Filter's worker thread and wraps the cursor with its row count.
 * publishResults then runs on the UI thread and swaps in the new cursor. A null query result is
 * reported as zero rows.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter
{
    public CursorFilter(FilterCallbacks filterCallbacks)
    {
        this.callbacks = filterCallbacks;
    }

    public FilterCallbacks callbacks;

    public CharSequence convertResultToString(Object resultValue) {
        return this.callbacks.convertToString((Cursor) resultValue);
    }

    public Filter.FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = this.callbacks.runQuery(constraint);
        Filter.FilterResults results = new Filter.FilterResults();

        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    interface FilterCallbacks
    {
        Cursor getCursor();

        Cursor runQuery(CharSequence constraint);

        void changeCursor(Cursor cursor);

        CharSequence convertToString(Cursor cursor);
    }

    public void publishResults(CharSequence constraint, Filter.FilterResults results)
    {
        Cursor oldCursor = this.callbacks.getCursor();
        // A null result or the same cursor already in use leaves the owner unchanged, so the
        // current cursor is not replaced by itself.
        if ((results.values != null) && (results.values != oldCursor))
            this.callbacks.changeCursor((Cursor) results.values);
    }
}
