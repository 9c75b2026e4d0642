/*
 * RecyclerViewWithFooter calls onLoadMore when its footer row is the last attached child.
 */
package com.wy.tbcbuy.widget.recyclerview.refresh;

public interface OnLoadMoreListener {
    void onLoadMore();
}
