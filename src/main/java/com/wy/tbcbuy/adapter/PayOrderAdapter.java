/*
 * Lists cart items on the payment screen, each with a Glide-loaded image, name, attribute, a price
 * run through Price.dis and a quantity prefixed with "X". Rows have no click handling.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.CartModel;
import com.wy.tbcbuy.util.Price;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;

import java.util.List;

public class PayOrderAdapter extends RecyclerAdapter<CartModel> {

    public PayOrderAdapter(Context context, List<CartModel> datas) {
        super(context, datas, R.layout.item_pay_order);
    }

    @Override
    public void convert(RecyclerHolder holder, CartModel model) {
        ImageView payOrderImage = holder.findViewById(R.id.pay_order_image);
        Glide.with(mContext).load(model.getImg()).into(payOrderImage);
        holder.setTvText(R.id.pay_order_title, model.getName());
        holder.setTvText(R.id.pay_order_spec, model.getAttribute());
        // Price.dis gets null as its first argument and the item price as its second, and its
        // result is shown after the "¥" sign.
        holder.setTvText(R.id.pay_order_price, "¥" + Price.dis(null,model.getPrice()));
        holder.setTvText(R.id.pay_order_count, "X" + model.getNum());
    }
}
