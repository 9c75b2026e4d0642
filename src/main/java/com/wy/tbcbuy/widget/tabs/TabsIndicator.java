package com.wy.tbcbuy.widget.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;

/**
 * A horizontal row of tab labels: its children (declared in the layout, one per page, in page
 * order). After setViewPager, tapping child i shows page i, and the child of the current page is
 * selected (a TextView child is drawn orange7, the others gray6).
 */
public class TabsIndicator extends LinearLayout {

    public TabsIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager pager) {
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getResources().getColor(i == position ? R.color.orange7 : R.color.gray6));
            }
        }
    }
}
