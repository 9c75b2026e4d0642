/*
 * Shows each KeyValue's value as a tappable text, and passes the tapped value to an optional
 * OnRecommendListener. The key is never shown or passed on.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnRecommendListener;
import com.wy.tbcbuy.model.KeyValue;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class RecommendSearchAdapter extends RecyclerAdapter<KeyValue> implements RecyclerListener.OnClickListener<RecyclerHolder> {

    /**
     * While null, taps on a suggestion do nothing.
     */
    private OnRecommendListener onRecommendListener;

    public void setOnRecommendListener(OnRecommendListener onRecommendListener) {
        this.onRecommendListener = onRecommendListener;
    }

    public RecommendSearchAdapter(Context context, List<KeyValue> datas) {
        super(context, datas, R.layout.item_text);
    }

    @Override
    public void convert(RecyclerHolder holder, KeyValue model) {
        holder.setTvText(R.id.text_value, model.getValue());
        // The listener is registered on every bind, so recycled rows report their current
        // position.
        holder.setOnClickListener(this, R.id.text_value);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        if (onRecommendListener != null) {
            // Only the value string is handed on, so the listener receives the same text the row
            // shows.
            onRecommendListener.onRecommend(mData.get(position).getValue());
        }
    }
}
