/*
 * Base for drop-down popups tied to an anchor view. The constructor inflates the subclass layout,
 * sizes the window from subclass dp values converted to pixels, and shows it beneath the anchor at
 * once, before calling init(). Constructing an instance is therefore enough to display it.
 */
package com.wy.tbcbuy.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.wy.tbcbuy.net.HttpUtil;
import com.wy.tbcbuy.util.DensityUtil;

/**
 * 下拉框基类
 */
public abstract class DropPopupWindow extends PopupWindow {
    protected Context mContext;
    protected HttpUtil mHttpUtil;
    protected View mAnchor;
    protected int mIndex;
    protected View rootView;


    public DropPopupWindow(Context context, View anchor) {
        this(context, anchor, 0);
    }

    /**
     * index defaults to 0. mIndex is stored for subclasses and is set before any hook runs.
     */
    public DropPopupWindow(Context context, View anchor, int index) {
        mContext = context;
        mAnchor = anchor;
        mIndex = index;
        initPopupWindow();
    }

    private void initPopupWindow() {
        rootView = initView();
        mHttpUtil = HttpUtil.getInstance();
        setContentView(rootView);
        setOutsideTouchable(true);
        setWidth(DensityUtil.dp2px(mContext, viewDpWidth()));
        setHeight(DensityUtil.dp2px(mContext, viewDpHeight()));
        setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        int offsetX = DensityUtil.dp2px(mContext, offsetDpX());
        int offsetY = DensityUtil.dp2px(mContext, offsetDpY());
        // Both offsets are negated. A positive offsetDpX shifts the popup left of the anchor's
        // left edge by that many dp in pixels, and a positive offsetDpY shifts it up.
        showAsDropDown(mAnchor, -offsetX, -offsetY);
        init();
    }

    private View initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取Layout的View
        return inflater.inflate(layoutResId(), null);
    }

    /**
     * 获取控件
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void myDismiss() {
        dismiss();
    }

    /**
     * 布局文件
     */
    public abstract int layoutResId();

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 设置背景宽度
     */
    public abstract int viewDpWidth();

    /**
     * 设置背景高度
     */
    public abstract int viewDpHeight();

    /**
     * 设置背景偏移X
     */
    public abstract int offsetDpX();

    /**
     * 设置背景偏移Y
     */
    public abstract int offsetDpY();
}
