/*
 * Abstract base for a page whose view is inflated from a layout resource rather than owned by an
 * Activity. The constructor inflates the root view and fetches the shared HTTP, cache and session
 * helpers. Subclasses supply the layout id and an init step.
 */
package com.wy.tbcbuy.base;

import android.app.Activity;
import android.view.View;

import com.wy.tbcbuy.net.HttpUtil;
import com.wy.tbcbuy.util.ACache;
import com.wy.tbcbuy.util.AppSession;

public abstract class BasePage {

    protected Activity mActivity;
    public View mRootView;
    protected int mIndex;
    protected HttpUtil mHttpUtil;
    protected ACache mCache;
    protected AppSession mSession;

    public BasePage(Activity activity, int index){
        this.mActivity = activity;
        this.mIndex = index;
        // Inflation runs from the constructor and calls the overridable getContentResId, so a
        // subclass's own fields are not yet set when it runs.
        mRootView = setContentView();
        mHttpUtil = HttpUtil.getInstance();
        mCache = ACache.get(mActivity);
        mSession = AppSession.getInstance(mActivity.getApplicationContext());
    }

    /**
     * Unchecked generic cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public <T> T findViewById(int resId){
        return (T)mRootView.findViewById(resId);
    }

    public View setContentView(){
        return View.inflate(mActivity, getContentResId(), null);
    }

    public abstract int getContentResId();

    public abstract void init();

}
