/*
 * Lays out advert entries as round icons with titles, sized to four per screen width. A tap
 * becomes navigation chosen by the entry's operate type: a product detail page, a content page
 * titled 新闻 or 帮助, or a product list.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.AdModel;
import com.wy.tbcbuy.ui.home.H5Activity;
import com.wy.tbcbuy.ui.home.ProductActivity;
import com.wy.tbcbuy.ui.home.ProductDetailActivity;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.GlideCircleTransform;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class IconAdapter extends RecyclerAdapter<AdModel> implements RecyclerListener.OnClickListener<RecyclerHolder>{
    public IconAdapter(Context context, List<AdModel> data) {
        super(context, data, R.layout.item_icon);
    }

    @Override
    public void convert(RecyclerHolder holder, AdModel model) {
        ImageView iconImg = holder.findViewById(R.id.icon_img);
        LinearLayout iconRoot = holder.findViewById(R.id.icon_root);
        // 设置值
        Glide.with(mContext).load(model.getImg()).error(R.drawable.ic_default_image).transform(new GlideCircleTransform(mContext)).into(iconImg);
        holder.setTvText(R.id.icon_title, model.getName());
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        int interval = DensityUtil.dp2px(mContext, 10);
        // Four icons share the width with five 10 dp gaps. Example: 1080 wide with a 30-pixel gap
        // gives (1080 - 150) / 4 = 232, with the remainder dropped by integer division.
        int width = (screenWidth - interval * 5) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        iconRoot.setLayoutParams(layoutParams);
        // 设置监听器
        holder.setOnClickListener(this, R.id.icon_root);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        AdModel adm = mData.get(position);
        // Types 2 and 3 open the same page and differ only in the title. Any other type makes the
        // tap do nothing.
        switch (adm.getOperatetype()) {
            case 1:// 商品详情
                ProductDetailActivity.start(mContext, adm.getOperateid());
                break;
            case 2:// 单独的内容页
                H5Activity.start(mContext, adm.getOperateid(), "新闻");
                break;
            case 3:// 单独的内容页
                H5Activity.start(mContext, adm.getOperateid(), "帮助");
                break;
            case 4:// 商品列表
                ProductActivity.start(mContext, adm.getOperateid(), adm.getName());
                break;
        }
    }
}
