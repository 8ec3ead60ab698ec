// Stand-in for it.sephiroth.android.library.widget.HListView (not served by any registry): a
// horizontal list that shows one view per adapter item, then a footer view, and reports item
// clicks. Positions are the adapter's: the footer comes after them.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private View footer;
    private ListAdapter adapter;
    private OnItemClickListener listener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The footer view, shown after the items.
     */
    public void addFooterView(View view) {
        footer = view;
        fill();
    }

    /**
     * The selector; the code sets a transparent one, so none is drawn.
     */
    public void setSelector(Drawable drawable) {
    }

    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * Scrolls the view at the position to the start.
     */
    public void setSelection(int position) {
        if (position >= 0 && position < row.getChildCount()) {
            scrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Object getItemAtPosition(int position) {
        return adapter != null && position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    /**
     * Builds a view for every item at once and always passes null as the convert view, so nothing
     * is recycled. The library instead creates only the visible items and reuses the ones scrolled
     * off.
     */
    private void fill() {
        row.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(HListView.this, position);
                    }
                }
            });
            row.addView(item);
        }
        if (footer != null) {
            row.addView(footer);
        }
    }
}
