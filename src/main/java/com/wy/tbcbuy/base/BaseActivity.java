/*
 * Shared setup for screens: subclasses supply a layout id and an init() hook, and can rely on the
 * protected fields being filled before that hook runs.
 */
package com.wy.tbcbuy.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wy.tbcbuy.net.HttpUtil;
import com.wy.tbcbuy.util.AppSession;

/**
 * Base of every screen: sets the layout from getContentResId(), fills the shared fields, then
 * calls init().
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected HttpUtil mHttpUtil;
    protected AppSession mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
        mContext = this;
        mHttpUtil = HttpUtil.getInstance();
        // The session is built from the application context rather than from this activity.
        mSession = AppSession.getInstance(getApplicationContext());
        // init() comes last, so it may use views and all three fields.
        init();
    }

    public abstract int getContentResId();

    public abstract void init();
}
