/*
 * A ListView that asks its OnLoadMoreListener for another page when scrolling reaches the last
 * row. It shows a footer line for loading and error states. The caller drives the state through
 * setState. Only READY lets onScroll request a page; LOADING and ERROR show a message; COMPLETE
 * hides it; and tapping the footer in ERROR retries. The view registers itself as its own scroll
 * listener and forwards each event to the one given through setOnScrollListener.
 */
package nono.camera.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import nono.camera.R;

/**
 * 分页加载的ListView，滑到底部时自动加载更多，并提供显示加载状态的Footer
 */
public class PaginationListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The outside listener. It gets events only through this view's own callbacks.
     */
    private AbsListView.OnScrollListener scrollListener;

    private OnLoadMoreListener loadMoreListener;
    private TextView footerText;

    private int loadingColor;
    private int errorColor;

    /**
     * Starts at COMPLETE, so nothing loads until the caller sets READY.
     */
    private int state;
    private static final int LOAD_MORE_COMPLETE = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_READY = 2;
    private static final int LOAD_MORE_ERROR = 3;

    public PaginationListView(Context context) {
        this(context, null);
    }

    public PaginationListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PaginationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources r = context.getResources();

        state = LOAD_MORE_COMPLETE;

        FrameLayout layout = new FrameLayout(context);
        footerText = new TextView(context);
        footerText.setVisibility(View.INVISIBLE);
        footerText.setGravity(Gravity.CENTER);

        loadingColor = r.getColor(R.color.app_main_fg);
        errorColor = r.getColor(R.color.app_wall_caption_fg);

        // The footer text row is 48dp tall and spans the list width.
        layout.addView(footerText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, carbon.DisplayUtils.dpToPx(context, 48)));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 加载出错时点击Footer重试
                if (state == LOAD_MORE_ERROR) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });

        // Added in the constructor, before any adapter is set. totalItemCount in onScroll counts
        // this footer row.
        addFooterView(layout);

        // Calls super directly because this class's own setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // The listener hears of the change after the adapter is replaced, so it can restart paging
        // for the new data.
        if (loadMoreListener != null) {
            loadMoreListener.onAdapterChanged();
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // 停止滚动时重绘所有item
            view.invalidateViews();
        }

        // Forwarded after the idle redraw, so the outside listener sees the refreshed rows.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Only READY passes this check, along with any value that matches none of the four
        // constants.
        if (state == LOAD_MORE_COMPLETE || state == LOAD_MORE_ERROR || state == LOAD_MORE_LOADING) {
            return;
        }

        if (loadMoreListener != null) {
            // Example: first 10, visible 6 and total 16 sum to 16, so the footer is on screen and
            // a page is requested. This repeats on every scroll callback until the caller leaves
            // READY, usually for LOADING.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * COMPLETE removes the text with GONE, and READY keeps its 48dp space with INVISIBLE. LOADING
     * and ERROR show a message in their own color. The value is stored even when no case matches.
     */
    public final void setState(int newState) {
        switch (newState) {
            case LOAD_MORE_COMPLETE: {
                footerText.setVisibility(View.GONE);
                break;
            }
            case LOAD_MORE_LOADING: {
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.app_wall_loading_page);
                footerText.setTextColor(loadingColor);
                break;
            }
            case LOAD_MORE_READY: {
                footerText.setVisibility(View.INVISIBLE);
                break;
            }
            case LOAD_MORE_ERROR: {
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.app_wall_error);
                footerText.setTextColor(errorColor);
                break;
            }
        }

        state = newState;
    }
}
