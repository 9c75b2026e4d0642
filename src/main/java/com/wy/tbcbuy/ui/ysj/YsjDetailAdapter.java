/*
 * Binds each goods line of a delivery order (LogisticsDetModel) into an item_ysj_detail row with
 * name, spec and quantity. It does not use the index that YsjDetailActivity sets on it.
 */
package com.wy.tbcbuy.ui.ysj;

import android.content.Context;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.LogisticsDetModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;

import java.util.List;

/**
 * 配送单详情
 */
public class YsjDetailAdapter extends RecyclerAdapter<LogisticsDetModel> {

    public YsjDetailAdapter(Context context, List<LogisticsDetModel> data) {
        super(context, data, R.layout.item_ysj_detail);
    }

    @Override
    public void convert(RecyclerHolder holder, LogisticsDetModel model) {
        holder.setTvText(R.id.ysj_detail_title, model.getMatname());
        holder.setTvText(R.id.ysj_detail_spec, model.getMatspec());
        // The quantity is prefixed with "X", so a num of 3 shows as "X3".
        holder.setTvText(R.id.ysj_detail_count, "X" + model.getNum());
    }
}
