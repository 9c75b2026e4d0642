/*
 * Shows each filter group with its title and a two-column grid of its child types. Any child
 * selection is forwarded to this adapter's own listener.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnChooseFilterListener;
import com.wy.tbcbuy.model.ProductTypeModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;

import java.util.List;

public class FilterParentAdapter extends RecyclerAdapter<ProductTypeModel> implements OnChooseFilterListener {
    private OnChooseFilterListener onChooseFilterListener;

    public void setOnChooseFilterListener(OnChooseFilterListener onChooseFilterListener) {
        this.onChooseFilterListener = onChooseFilterListener;
    }

    public FilterParentAdapter(Context context, List<ProductTypeModel> data) {
        super(context, data, R.layout.item_filter);
    }

    @Override
    public void convert(RecyclerHolder holder, ProductTypeModel model) {
        holder.setTvText(R.id.filter_title, model.getName());
        RecyclerView filterRecycler = holder.findViewById(R.id.filter_recycler);
        List<ProductTypeModel> dets = model.getDets();
        filterRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        // A fresh child adapter is built on every bind, so a group's highlight lives in that
        // adapter and is lost when the row is rebound. Separate groups keep separate highlights.
        FilterAdapter filterAdapter = new FilterAdapter(mContext, dets);
        filterAdapter.setOnChooseFilterListener(this);
        filterRecycler.setAdapter(filterAdapter);
    }

    @Override
    public void onChooseFilter(int id, int pid, String name) {
        // This call is not null-checked, so setOnChooseFilterListener must be called before any
        // child cell is tapped.
        onChooseFilterListener.onChooseFilter(id, pid, name);
    }
}
