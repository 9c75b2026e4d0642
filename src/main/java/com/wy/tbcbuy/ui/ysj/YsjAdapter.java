/*
 * Binds delivery orders (LogisticsModel) into item_ysj rows: labelled text fields, plus an action
 * button whose label depends on the adapter's mIndex. Clicking a row or its button does not act on
 * the order directly. Either click opens YsjDetailActivity for that item with the same index, and
 * the action is done there.
 */
package com.wy.tbcbuy.ui.ysj;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.LogisticsModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class YsjAdapter extends RecyclerAdapter<LogisticsModel>
        implements RecyclerListener.OnClickListener<RecyclerHolder> {

    public YsjAdapter(Context context, List<LogisticsModel> data) {
        super(context, data, R.layout.item_ysj);
    }

    @Override
    public void convert(RecyclerHolder holder, LogisticsModel model) {
        holder.setTvText(R.id.ysj_number, "配送单编号: " + model.getId());
        holder.setTvText(R.id.ysj_house, "取货仓库: " + model.getWhname());
        holder.setTvText(R.id.ysj_name, "联系人: " + model.getReceivename());
        holder.setTvText(R.id.ysj_phone, "联系电话: " + model.getReceivephone());
        holder.setTvText(R.id.ysj_address, "配送地址: " + model.getReceiveaddress());

        Button ysjSend = holder.findViewById(R.id.ysj_send);
        // mIndex 1 labels the button 发货 (ship) and 2 labels it 签收 (sign); any other value leaves
        // its text unchanged.
        switch (mIndex) {
            case 1:
                ysjSend.setText("发货");
                break;
            case 2:
                ysjSend.setText("签收");
                break;
        }
        holder.setOnClickListener(this, R.id.ysj_root, R.id.ysj_send);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        switch (v.getId()) {
            case R.id.ysj_root:
            case R.id.ysj_send:
                // position indexes mData, so it must still match the list on screen when the click
                // arrives.
                YsjDetailActivity.start(mContext, mIndex, mData.get(position).getId());
                break;
        }
    }
}
