package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.TabsPagerAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.ui.fragment.OrderAllFragment;
import com.wy.tbcbuy.ui.fragment.OrderFinishFragment;
import com.wy.tbcbuy.ui.fragment.OrderPayFragment;
import com.wy.tbcbuy.ui.fragment.OrderReceiveFragment;
import com.wy.tbcbuy.ui.fragment.OrderSendFragment;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.widget.tabs.TabsIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: all 0, to pay 1, to send 2, to receive 3, after-sale 4; opens on the given tab.
 */
public class OrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private RelativeLayout indicatorLine;

    public static void start(Context context, int index) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("order_index", index);
        context.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_order;
    }

    @Override
    public void init() {
        findViewById(R.id.bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.bar_title)).setText("我的订单");
        TabsIndicator orderTabs = findViewById(R.id.order_tabs);
        ViewPager orderPager = findViewById(R.id.order_pager);
        indicatorLine = findViewById(R.id.indicator_line);

        List<Fragment> orderFragment = new ArrayList<>();
        orderFragment.add(OrderAllFragment.newInstance());
        orderFragment.add(OrderPayFragment.newInstance());
        orderFragment.add(OrderSendFragment.newInstance());
        orderFragment.add(OrderReceiveFragment.newInstance());
        orderFragment.add(OrderFinishFragment.newInstance());
        orderPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), orderFragment));
        orderPager.addOnPageChangeListener(this);
        orderPager.setOffscreenPageLimit(2);
        orderTabs.setViewPager(orderPager);

        // One slot per tab; the bar inside it is inset 15 dp on each side.
        indicatorLine.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext) / orderFragment.size();
        indicatorLine.requestLayout();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int interval = DensityUtil.dp2px(mContext, 15);
        lp.setMargins(interval, 0, interval, 0);
        findViewById(R.id.indicator).setLayoutParams(lp);

        orderPager.setCurrentItem(getIntent().getIntExtra("order_index", 0), false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ViewCompat.setTranslationX(indicatorLine, (position + positionOffset) * indicatorLine.getLayoutParams().width);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
