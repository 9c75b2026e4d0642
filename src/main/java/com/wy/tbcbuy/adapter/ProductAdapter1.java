/*
 * Shows products as rows with an image passed through GlideRoundTransform, the name followed by
 * the subname, and a price. convert registers the row root for taps on every bind. onClick maps
 * the tapped position back to mData and opens ProductDetailActivity with that product's id.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.ProductModel;
import com.wy.tbcbuy.ui.home.ProductDetailActivity;
import com.wy.tbcbuy.util.GlideRoundTransform;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class ProductAdapter1 extends RecyclerAdapter<ProductModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {

    public ProductAdapter1(Context context, List<ProductModel> datas) {
        super(context, datas, R.layout.item_product1);
    }

    @Override
    public void convert(RecyclerHolder holder, ProductModel model) {
        ImageView product1Image = holder.findViewById(R.id.product1_image);
        Glide.with(mContext).load(model.getImg()).transform(new GlideRoundTransform(mContext)).into(product1Image);
        // A null subname becomes empty so the title never ends in "null"; for example, name "Tea"
        // with a null subname shows "Tea".
        String s = (model.getSubname() != null ? model.getSubname() : "");
        holder.setTvText(R.id.product1_title, model.getName() + s);
        // This layout puts a space after "¥", unlike ProductAdapter3.
        holder.setTvText(R.id.product1_price, "¥ " + model.getPrice());

        holder.setOnClickListener(this, R.id.product1_root);
    }


    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        // The position indexes mData, so the list must match the rows on screen for the right
        // product to open.
        ProductDetailActivity.start(mContext, mData.get(position).getId());
    }
}
