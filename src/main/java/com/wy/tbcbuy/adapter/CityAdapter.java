/*
 * Lists city names and passes the tapped entry's value string, not its key, to
 * OnChooseCityListener.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnChooseCityListener;
import com.wy.tbcbuy.model.KeyValue;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class CityAdapter extends RecyclerAdapter<KeyValue> implements RecyclerListener.OnClickListener<RecyclerHolder> {
    private OnChooseCityListener onChooseCityListener;

    public void setOnChooseCityListener(OnChooseCityListener onChooseCityListener) {
        this.onChooseCityListener = onChooseCityListener;
    }

    public CityAdapter(Context context, List<KeyValue> data) {
        super(context, data, R.layout.item_site);
    }

    @Override
    public void convert(RecyclerHolder holder, KeyValue model) {
        //设置值
        holder.setTvText(R.id.name, model.getValue());
        // Only the name view is registered, so every click reaching onClick comes from it,
        // whichever row it belongs to.
        holder.setOnClickListener(this, R.id.name);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        KeyValue keyValue = mData.get(position);
        // A null entry or a missing listener makes the tap a no-op; otherwise the listener
        // receives the same text the row displays.
        if (keyValue != null && onChooseCityListener != null) {
            onChooseCityListener.onChooseCity(keyValue.getValue());
        }
    }
}
