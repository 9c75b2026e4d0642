/*
 * Supplier home screen: a header with avatar, name and a profile-completion link above a ViewPager
 * of fragments with a tab strip and a sliding underline. init builds the pager from FragmentUtil,
 * sizes the underline to one tab slot and fills the header from the session's supplier data. After
 * that, the header changes only through EventBus events, and scrolling the pager moves the
 * underline in step with the page.
 */
package com.wy.tbcbuy.ui.gys;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.TabsPagerAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.model.SupplierModel;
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

public class GysActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView gysPerfect;//个人资料完善
    private ImageView gysHead;
    private TextView gysName;//供应商名称

    /**
     * Sized to one tab slot and moved by translation in onPageScrolled; indicator is the visible
     * bar inside it.
     */
    private RelativeLayout indicatorLine;
    private View indicator;

    private List<Fragment> gysFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GysActivity.class));
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_gys;
    }

    @Override
    public void init() {
        // Paired with the unregister in onDestroy; onEvent receives nothing without this call.
        EventBus.getDefault().register(this);

        gysPerfect = findViewById(R.id.gys_perfect);
        gysHead = findViewById(R.id.gys_head);
        gysName = findViewById(R.id.gys_name);
        TextView gysRole = findViewById(R.id.gys_role);
        ImageButton gysSet = findViewById(R.id.gys_set);
        TabsIndicator gysTabs = findViewById(R.id.gys_tabs);
        ViewPager gysPager = findViewById(R.id.gys_pager);
        indicatorLine = findViewById(R.id.indicator_line);
        indicator = findViewById(R.id.indicator);

        gysFragment = FragmentUtil.getGysFragment();
        gysPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), gysFragment));
        gysPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // destroyed while swiping.
        gysPager.setOffscreenPageLimit(2);
        gysTabs.setViewPager(gysPager);
        initIndicator();

        gysPerfect.setOnClickListener(this);
        gysSet.setOnClickListener(this);

        SupplierModel gysData = mSession.getGysData();
        setPerson(gysData);
    }

    private void setPerson(SupplierModel gysData) {
        if (gysData != null) {
            // Only state 1 shows the profile-completion link; any other value hides it.
            if (gysData.getState() == 1) {
                gysPerfect.setVisibility(View.VISIBLE);
            } else {
                gysPerfect.setVisibility(View.GONE);
            }
            // Loads the image into a circle crop and falls back to the default avatar if loading
            // fails.
            Glide.with(mContext).load(gysData.getImg()).error(R.mipmap.default_avatars).transform(new GlideCircleTransform(mContext)).into(gysHead);
            gysName.setText(gysData.getName() != null ? gysData.getName() : "");
        }
    }

    private void initIndicator() {
        // Each tab slot gets an equal share of the screen: for example, 1080px across three pages
        // gives 360px. The page list must not be empty.
        indicatorLine.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext) / gysFragment.size();
        indicatorLine.requestLayout();

        // The 60dp margins on both sides make the visible bar narrower than its tab slot.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int interval = DensityUtil.dp2px(mContext, 60);
        params.setMargins(interval, 0, interval, 0);
        indicator.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position plus fraction, times the slot width: with a 360px slot, position 1 and offset
        // 0.5 give 360 + 180 = 540px, halfway between the second and third slots.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gys_perfect:
                GysPersonActivity.start(mContext);
                break;
            case R.id.gys_set:
                SetActivity.start(mContext);
                break;
        }
    }

    /**
     * MAIN thread mode lets setPerson touch views, and priority 100 puts this handler ahead of
     * lower-priority subscribers on the same delivery thread.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel event) {
        if (event != null) {
            switch (event.getInteger()) {
                // Only event code 30001 is handled. It carries a supplier whose data replaces the
                // header, and a null supplier is ignored.
                case 30001: {
                    SupplierModel supplier = event.getSupplier();
                    if (supplier != null) {
                        setPerson(supplier);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
