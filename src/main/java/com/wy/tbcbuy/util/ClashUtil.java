package com.wy.tbcbuy.util;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Resolves touch conflicts between nested scrolling/clickable views.
 */
public class ClashUtil {

    /** Pull-to-refresh only while the scroll view is at its top. */
    public static void solveSwipeAndScroll(final SwipeRefreshLayout swipe, NestedScrollView scroll) {
        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                swipe.setEnabled(scrollY == 0);
            }
        });
    }

    /** Touches on an inner list go to its clickable parent row. */
    public static void solveRecyclerAndParent(RecyclerView recyclerView, final LinearLayout parent) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return parent.onTouchEvent(event);
            }
        });
    }

    /** A multi-line EditText scrolls its own text instead of the scroll view around it. */
    public static void solveEditTextAndScrollView(final int id, EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == id && (v.canScrollVertically(1) || v.canScrollVertically(-1))) {
                    boolean up = event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL;
                    v.getParent().requestDisallowInterceptTouchEvent(!up);
                }
                return false;
            }
        });
    }
}
