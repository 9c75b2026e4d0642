/*
 * Shows the driver's transport screen: a header with avatar, name and an optional button, above a
 * ViewPager of tab fragments linked to a TabsIndicator and a sliding underline. init wires up the
 * pager, sizes the underline to one tab's width and fills the header from the session's stored
 * driver data. Later DriverModel updates arrive through EventBus and go through the same
 * setPerson. onPageScrolled moves the underline as pages scroll, and the EventBus registration
 * made in init is paired with unregister in onDestroy.
 */
package com.wy.tbcbuy.ui.ysj;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.TabsPagerAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.DriverModel;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.ui.mine.SetActivity;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.FragmentUtil;
import com.wy.tbcbuy.util.GlideCircleTransform;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.widget.tabs.TabsIndicator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运输界面
 */
public class YsjActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private RelativeLayout indicatorLine;
    private View indicator;
    /**
     * Tab pages from FragmentUtil; their count sets how many slots the underline width is divided
     * into.
     */
    private List<Fragment> ysjFragment;

    private ImageView ysjHead;
    private TextView ysjName;
    private TextView ysjPerfect;

    public static void start(Context context) {
        Intent intent = new Intent(context, YsjActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_ysj;
    }

    @Override
    public void init() {
        // Registered before any view is looked up; onDestroy unregisters, and without that the bus
        // would keep a reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);

        ysjPerfect = findViewById(R.id.ysj_perfect);
        ysjHead = findViewById(R.id.ysj_head);
        ysjName = findViewById(R.id.ysj_name);
        TextView ysjRole = findViewById(R.id.ysj_role);
        ImageButton ysjSet = findViewById(R.id.ysj_set);
        TabsIndicator ysjTabs = findViewById(R.id.ysj_tabs);
        ViewPager ysjPager = findViewById(R.id.ysj_pager);
        indicatorLine = findViewById(R.id.indicator_line);
        indicator = findViewById(R.id.indicator);

        ysjFragment = FragmentUtil.getYsjFragment();
        ysjPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), ysjFragment));
        ysjPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive instead of the default one, so
        // nearby fragments are not destroyed and recreated while swiping.
        ysjPager.setOffscreenPageLimit(2);

        //tab viewPager 连接
        ysjTabs.setViewPager(ysjPager);

        // Must run after ysjFragment is assigned, because the underline width is divided by the
        // fragment count.
        initIndicator();

        ysjPerfect.setOnClickListener(this);
        ysjSet.setOnClickListener(this);

        // The header starts from cached session data; onEvent replaces it when a newer driver
        // model arrives.
        DriverModel ysjData = mSession.getYsjData();
        setPerson(ysjData);
    }

    /**
     * A null model leaves the header unchanged. State 1 shows the ysjPerfect button and any other
     * state hides it; a failed avatar load shows the default avatar, cropped to a circle, and a
     * null name shows as empty text.
     */
    private void setPerson(DriverModel ysjData) {
        if (ysjData != null) {
            if (ysjData.getState() == 1) {
                ysjPerfect.setVisibility(View.VISIBLE);
            } else {
                ysjPerfect.setVisibility(View.GONE);
            }
            Glide.with(mContext).load(ysjData.getImg()).error(R.mipmap.default_avatars)
                    .transform(new GlideCircleTransform(mContext))
                    .into(ysjHead);
            ysjName.setText(ysjData.getName() != null ? ysjData.getName() : "");
        }
    }

    private void initIndicator() {
        ViewGroup.LayoutParams layoutParams = indicatorLine.getLayoutParams();
        // One tab's width: a 1080px screen with 3 fragments gives 360px. An empty fragment list
        // would throw ArithmeticException here.
        layoutParams.width = ScreenUtil.getScreenWidth(mContext) / ysjFragment.size();
        indicatorLine.requestLayout();

        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The indicator fills its parent minus 60dp on the left and the right.
        int interval = DensityUtil.dp2px(mContext, 60);
        indicatorParams.setMargins(interval, 0, interval, 0);
        indicator.setLayoutParams(indicatorParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Underline x = (position + positionOffset) × slot width. With 360px slots, position 1 and
        // offset 0.5 give 360 + 180 = 540px. It uses the measured width, which is 0 until
        // indicatorLine has been laid out.
        float offsetX = positionOffset * indicatorLine.getWidth();
        int startX = position * indicatorLine.getWidth();
        float translationX = startX + offsetX;
        ViewCompat.setTranslationX(indicatorLine, translationX);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs on the main thread so it can update views. Only events whose integer is 30001 and whose
     * driver is non-null refresh the header; all others are ignored.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel event) {
        if (event != null) {
            if (event.getInteger() == 30001) {
                DriverModel driver = event.getDriver();
                if (driver != null) {
                    setPerson(driver);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ysj_perfect opens YsjPersonActivity and ysj_set opens SetActivity.
        switch (v.getId()) {
            case R.id.ysj_perfect:
                YsjPersonActivity.start(mContext);
                break;
            case R.id.ysj_set:
                SetActivity.start(mContext);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
