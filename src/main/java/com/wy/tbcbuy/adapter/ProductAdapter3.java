/*
 * Shows products with an image passed through GlideRoundTransform, the name followed by the
 * subname, and a price, using the item_product3 layout. If the image fails to load,
 * ic_default_image is shown instead. convert registers the row root on every bind, and onClick
 * maps the tapped position to its product and opens ProductDetailActivity with the product id.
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

public class ProductAdapter3 extends RecyclerAdapter<ProductModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {

    public ProductAdapter3(Context context, List<ProductModel> datas) {
        super(context, datas, R.layout.item_product3);
    }

    @Override
    public void convert(RecyclerHolder holder, ProductModel model) {
        ImageView product3Image = holder.findViewById(R.id.product3_image);
        // The error drawable is used when the load fails; the transform is applied to the loaded
        // image.
        Glide.with(mContext)
                .load(model.getImg())
                .error(R.drawable.ic_default_image)
                .transform(new GlideRoundTransform(mContext))
                .into(product3Image);

        // A null subname becomes empty so the title never ends in "null".
        String s = (model.getSubname() != null ? model.getSubname() : "");
        holder.setTvText(R.id.product3_title, model.getName() + s);

        // No space follows "¥" here, unlike ProductAdapter1.
        holder.setTvText(R.id.product3_price, "¥" + model.getPrice());
        holder.setOnClickListener(this, R.id.product3_root);

    }


    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        // The position indexes mData directly, so the tapped row and the list entry must line up.
        ProductDetailActivity.start(mContext, mData.get(position).getId());
    }
}
