/*
 * Callbacks that stop the swipe loading indicator and report list states.
 */
package com.wy.tbcbuy.widget.recyclerview;

/**
 * 下拉刷新
 */

public interface IRecyclerSwipe {

    void hideSwipeLoading();

    void setNoMore();

    void setEmpty();

    void showItemFail(String message);

}
