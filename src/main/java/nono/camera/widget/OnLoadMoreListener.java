/*
 * Paging callbacks from PaginationListView on adapter change and list end.
 */
package nono.camera.widget;

/**
 * 加载更多事件监听器
 */
public interface OnLoadMoreListener {

    void onAdapterChanged();

    void onLoadMore();
}
