package com.wy.tbcbuy.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder with a view cache. position is the adapter position of the last bind.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {
    public int position;
    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public void setTvText(int id, CharSequence text) {
        TextView textView = findViewById(id);
        textView.setText(text);
    }

    /** Every view in ids reports its clicks with the row position current at click time. */
    public void setOnClickListener(final RecyclerListener.OnClickListener<RecyclerHolder> listener, int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, position, RecyclerHolder.this);
                }
            });
        }
    }
}
