/*
 * Fills each item row in an order's nested list with a Glide-loaded image, the name, the
 * attribute, a count and the pay price. It has no click handling; taps belong to the enclosing
 * order row.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.OrderDetModel;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;

import java.util.List;

/**
 * 类描述 ：订单的适配器
 */

public class OrderDetAdapter extends RecyclerAdapter<OrderDetModel>{

    public OrderDetAdapter(Context context, List<OrderDetModel> datas) {
        super(context, datas, R.layout.item_order_det);
    }

    @Override
    public void convert(RecyclerHolder holder, OrderDetModel model) {

        //设置订单图片
        ImageView orderImage = holder.findViewById(R.id.order_image);
        // Glide loads into the recycled ImageView, which replaces any earlier request for that
        // view so a reused row gets the new image.
        Glide.with(mContext).load(model.getImg()).into(orderImage);

        //设置订单数据
        holder.setTvText(R.id.order_title, model.getName());
        holder.setTvText(R.id.order_spec, model.getAttribute());
        // Count and price are joined as strings; for example, num 2 shows "x2".
        holder.setTvText(R.id.order_count, "x"+model.getNum());
        holder.setTvText(R.id.order_price, "¥" + model.getPayprice());

    }
}
