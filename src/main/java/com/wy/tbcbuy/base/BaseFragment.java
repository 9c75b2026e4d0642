/*
 * Shared setup for fragments: onAttach fills the host context and session, onCreateView inflates
 * the subclass layout once into mRootView and calls init(), and findViewById then searches that
 * kept root.
 */
package com.wy.tbcbuy.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wy.tbcbuy.net.HttpUtil;
import com.wy.tbcbuy.util.AppSession;

/**
 * Base of every fragment. The layout is inflated and init() runs once per instance; a pager that
 * recreates the view gets the same root back.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    /**
     * Set at construction, so it is ready before attach, while mContext, mActivity and mSession
     * stay null until onAttach.
     */
    protected HttpUtil mHttpUtil = HttpUtil.getInstance();
    protected AppSession mSession;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = mActivity;
        mSession = AppSession.getInstance(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentResId(), container, false);
            init();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Valid only after the first onCreateView has set mRootView.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public abstract int getContentResId();

    public abstract void init();
}
