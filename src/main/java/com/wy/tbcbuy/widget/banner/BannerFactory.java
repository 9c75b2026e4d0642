package com.wy.tbcbuy.widget.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.model.AdModel;

/**
 * Makes one banner page: the ad image, cropped to fill; a tap hands the ad to the listener.
 */
public class BannerFactory implements BannerView.ViewFactory<AdModel> {
    private OnBannerListener onBannerListener;

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
    }

    @Override
    public View create(final AdModel item, ViewGroup container) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(container.getContext()).load(item.getImg()).error(R.drawable.ic_default_image).centerCrop().into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerListener != null) onBannerListener.onBanner(item);
            }
        });
        return image;
    }
}
