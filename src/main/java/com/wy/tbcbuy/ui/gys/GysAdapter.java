/*
 * Binds ReceiveMatModel rows into a list whose look depends on mIndex: value 1 shows the send
 * button and hides the label, value 2 does the reverse, and each uses its own number prefix.
 * Tapping the row or the send button opens GysDetailActivity with the same mIndex and the row's
 * id.
 */
package com.wy.tbcbuy.ui.gys;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.ReceiveMatModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class GysAdapter extends RecyclerAdapter<ReceiveMatModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {

    public GysAdapter(Context context, List<ReceiveMatModel> data) {
        super(context, data, R.layout.item_gys);
    }

    @Override
    public void convert(RecyclerHolder holder, ReceiveMatModel model) {
        ImageView gysLabel = holder.findViewById(R.id.gys_label);
        Button gysSend = holder.findViewById(R.id.gys_send);

        // Any other mIndex leaves both views and the number text as the holder last had them.
        switch (mIndex) {
            case 1: {
                gysLabel.setVisibility(View.GONE);
                gysSend.setVisibility(View.VISIBLE);

                holder.setTvText(R.id.gys_number, "送货单编号: " + model.getId());
                break;
            }
            case 2: {
                gysLabel.setVisibility(View.VISIBLE);
                gysSend.setVisibility(View.GONE);

                holder.setTvText(R.id.gys_number, "发货单编号: " + model.getId());
                break;
            }
        }

        holder.setTvText(R.id.gys_house, "采购商: " + model.getWhname());
        holder.setTvText(R.id.gys_time, "创建时间: " + model.getCreatetime());
        holder.setOnClickListener(this, R.id.gys_root, R.id.gys_send);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        switch (v.getId()) {
            case R.id.gys_root:
            case R.id.gys_send: {
                // Reads the id from mData by the clicked position and passes mIndex on, so the
                // detail screen opens in the mode this list is showing.
                GysDetailActivity.start(mContext, mIndex, mData.get(position).getId());
                break;
            }
        }
    }

}
