// Stand-in for it.sephiroth.android.library.widget.AdapterView of the HListView library (not
// served by any registry): the base of the horizontal list and its item click listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    /**
     * Told the position of a clicked item.
     */
    public interface OnItemClickListener {
        /**
         * Only parent and position here; the library also passes the view and id.
         */
        void onItemClick(AdapterView<?> parent, int position);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter's item at the position, or null for the footer.
     */
    public abstract Object getItemAtPosition(int position);
}
