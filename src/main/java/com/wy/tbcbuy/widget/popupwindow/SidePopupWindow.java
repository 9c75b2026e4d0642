/*
 * Base for full-screen popups that use the end-side animation. Construction inflates the subclass
 * layout, gets the session and HTTP singletons, and closes the popup when a touch release lands
 * left of the pop_outer view. It then applies size, focus, a dimmed backdrop and the animation,
 * and calls init(). Subclasses read mValue and report picks through onChooseDataListener.
 */
package com.wy.tbcbuy.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.net.HttpUtil;
import com.wy.tbcbuy.util.AppSession;

/**
 * 侧边PopupWindow基类
 */
public abstract class SidePopupWindow extends PopupWindow {
    protected Context mContext;
    protected String mValue;
    protected AppSession mSession;
    protected HttpUtil mHttpUtil;
    protected OnChooseDataListener onChooseDataListener;

    private View rootView;

    public SidePopupWindow(Context context) {
        this(context, null);
    }

    public SidePopupWindow(Context context, String value) {
        // value may be null via the one-argument constructor. Both fields are set before
        // initPopupWindow runs the subclass hooks.
        mValue = value;
        mContext = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        rootView = initView();
        mSession = AppSession.getInstance(mContext);
        mHttpUtil = HttpUtil.getInstance();
        setOutsideTouchable(true);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The layout must contain pop_outer. Example: with pop_outer's left edge at 200
                // px, a release at x 150 dismisses and one at 250 does not.
                int outerLeft = rootView.findViewById(R.id.pop_outer).getLeft();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < outerLeft) {
                        myDismiss();
                    }
                }
                // Returning true consumes every touch on the root view.
                return true;
            }
        });
        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Alpha 0x55 is 85 of 255, so the backdrop is about one third opaque black.
        setBackgroundDrawable(new ColorDrawable(0x55000000));// 使 Popup window 之外的区域变成半透事的黑的的
        setAnimationStyle(R.style.popup_window_end_animation);// 将动画的style设置为刚刚定义的动画。
        init();
    }

    private View initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layoutResId(), null);// 获取Layout的View
    }

    /**
     * 获取控件
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void myDismiss() {
        SidePopupWindow.this.dismiss();
    }

    public void setOnChooseDataListener(OnChooseDataListener listener) {
        onChooseDataListener = listener;
    }

    /**
     * 布局文件
     */
    public abstract int layoutResId();

    /**
     * 初始化
     */
    public abstract void init();

}
