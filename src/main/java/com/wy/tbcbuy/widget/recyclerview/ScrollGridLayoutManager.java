package com.wy.tbcbuy.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that never scrolls itself: it shows all cells and leaves scrolling to its parent.
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
