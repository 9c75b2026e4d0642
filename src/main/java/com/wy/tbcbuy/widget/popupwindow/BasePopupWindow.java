/*
 * Base for full-screen popups. Each constructor ends in initPopupWindow, which inflates the
 * subclass layout from layoutResId() and gets the session and HTTP singletons. It then closes the
 * popup when a touch release lands above the pop_outer view, and applies size, focus, a dimmed
 * backdrop and the bottom animation. Only after that does it call the subclass init(). Subclasses
 * read mValue, mId and mCart, and report picks through onChooseDataListener.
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
import com.wy.tbcbuy.model.CartModel;
import com.wy.tbcbuy.net.HttpUtil;
import com.wy.tbcbuy.util.AppSession;

/**
 * PopupWindow基类
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context mContext;
    protected String mValue;
    protected int mId;
    protected CartModel mCart;
    protected AppSession mSession;
    protected HttpUtil mHttpUtil;
    protected OnChooseDataListener onChooseDataListener;

    private View rootView;

    public BasePopupWindow(Context context) {
        this(context, null);
    }

    public BasePopupWindow(Context context, String value) {
        this(context, value, 0, null);
    }

    /**
     * Every shorter constructor ends here, with mId defaulting to 0 and mCart to null. The fields
     * are assigned before initPopupWindow so that layoutResId() and init() can read them.
     */
    public BasePopupWindow(Context context, String value, int id, CartModel cart) {
        mContext = context;
        mValue = value;
        mId = id;
        mCart = cart;
        // This runs during construction, before a subclass's own field initializers, so subclass
        // hooks must not depend on those fields.
        initPopupWindow();
    }

    private void initPopupWindow() {
        rootView = initView();
        mSession = AppSession.getInstance(mContext);
        mHttpUtil = HttpUtil.getInstance();
        setOutsideTouchable(true);
        // The layout must contain pop_outer. Example: if pop_outer's top is 600 px, a release at y
        // 400 dismisses and one at 700 does not. Returning true consumes every touch on the root.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int outerTop = rootView.findViewById(R.id.pop_outer).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < outerTop) {
                        myDismiss();
                    }
                }
                return true;
            }
        });
        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 使 Popup window 之外的区域变成半透事的黑的的
        // #55000000 返回 #FF000000 到 #00000000 之间，见 android.graphics.Color.alpha(int color)
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        // 将动画的style设置为刚刚定义的动画。
        setAnimationStyle(R.style.popup_window_bottom_animation);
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
        BasePopupWindow.this.dismiss();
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
