/*
 * Lists place names for one level of an address choice. Tapping a name hands its key, its value
 * and the level string given at construction to an optional OnChooseSiteListener.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnChooseSiteListener;
import com.wy.tbcbuy.model.KeyValue;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

/**
 * 类描述 ：地址的适配器
 */
public class SiteAdapter extends RecyclerAdapter<KeyValue> implements RecyclerListener.OnClickListener<RecyclerHolder> {

    private OnChooseSiteListener onChooseSiteListener;
    /**
     * Fixed for the adapter's lifetime and passed back unchanged with every choice, so a listener
     * shared by several adapters can tell which level a choice came from.
     */
    private String level;

    public void setOnChooseSiteListener(OnChooseSiteListener onChooseSiteListener) {
        this.onChooseSiteListener = onChooseSiteListener;
    }

    public SiteAdapter(Context context, List<KeyValue> datas, String level) {
        super(context, datas, R.layout.item_site);
        this.level = level;
    }

    @Override
    public void convert(RecyclerHolder holder, KeyValue model) {
        holder.setTvText(R.id.name, model.getValue());
        holder.setOnClickListener(this, R.id.name);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        KeyValue keyValue = mData.get(position);
        // Null entries and a missing listener both make the tap do nothing.
        if (keyValue != null) {
            if (onChooseSiteListener != null) {
                onChooseSiteListener.onChooseSite(keyValue.getKey(), keyValue.getValue(), level);
            }
        }
    }
}
