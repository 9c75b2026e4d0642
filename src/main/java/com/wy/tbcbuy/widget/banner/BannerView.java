package com.wy.tbcbuy.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of items (views made by a ViewFactory) that turn by themselves every few seconds once
 * started, wrapping from the last page to the first. start() may be called again at any time.
 */
public class BannerView<T> extends FrameLayout {
    private static final long INTERVAL = 3000;

    public interface ViewFactory<T> {
        View create(T item, ViewGroup container);
    }

    private final ViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<T> mData = new ArrayList<>();
    private ViewFactory<T> mFactory;
    private boolean mStarted;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Waits while the user is dragging a page.
            if (mData.size() > 1 && mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size(), true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        });
    }

    public void setViewFactory(ViewFactory<T> factory) {
        mFactory = factory;
    }

    public void setDataList(List<T> dataList) {
        mData.clear();
        if (dataList != null) mData.addAll(dataList);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mFactory == null ? 0 : mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mFactory.create(mData.get(position), container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void start() {
        mStarted = true;
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
