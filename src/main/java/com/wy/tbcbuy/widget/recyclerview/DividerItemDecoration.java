/*
 * getItemOffsets reserves mSize pixels after each item except the last, and onDraw paints a
 * rectangle of the same size into that gap. Both methods decide through isLast and mOrientation,
 * so they stay in agreement.
 */
package com.wy.tbcbuy.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wy.tbcbuy.R;

/**
 * A 1dp line in the bg colour after every item but the last. RecyclerView.VERTICAL list: line
 * below; HORIZONTAL: line at the right.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // At least one pixel: density 0.75 rounds to 1 and density 3 gives 3.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(context.getResources().getColor(R.color.bg));
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter every item counts as last, so nothing is reserved or drawn.
        return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so lines are painted for the rows currently laid
        // out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.VERTICAL) {
                // Adding the translation keeps the line attached to a row while it animates.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // The line spans the width between the parent's paddings, not just the child's
                // width.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
