package com.wy.tbcbuy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation: centre-crop with rounded corners (4dp).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context) {
        super(context);
        radius = context.getResources().getDisplayMetrics().density * 4;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
        if (recycled != null && recycled != cropped && !pool.put(recycled)) recycled.recycle();
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
