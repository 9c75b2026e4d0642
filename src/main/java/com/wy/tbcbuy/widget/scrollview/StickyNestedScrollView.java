package com.wy.tbcbuy.widget.scrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The home page's scroll view (a NestedScrollView, so the non-scrolling lists inside it scroll
 * with it); ClashUtil couples it with the SwipeRefreshLayout around it.
 */
public class StickyNestedScrollView extends NestedScrollView {

    public StickyNestedScrollView(Context context) {
        super(context);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
