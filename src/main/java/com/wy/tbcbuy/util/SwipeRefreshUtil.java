package com.wy.tbcbuy.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.wy.tbcbuy.R;

public class SwipeRefreshUtil {

    /** Colours of the refresh spinner. */
    public static void setColors(SwipeRefreshLayout swipe) {
        swipe.setColorSchemeResources(R.color.orange7, R.color.gray6);
    }
}
