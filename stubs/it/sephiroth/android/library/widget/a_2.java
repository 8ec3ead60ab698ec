// Stand-in for it.sephiroth.android.library.widget.AdapterView of the HListView library (not
// served by any registry): the base of the horizontal list and its item click listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class a_2<T extends Adapter> extends HorizontalScrollView {

    /**
     * Told the position of a clicked item.
     */
    public interface c {
        void a(a_2<?> parent, int position);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter's item at the position, or null for the footer.
     */
    public abstract Object g(int position);
}
