/*
 * Builds the home screen from server data: a top banner, a pager of icon pages, an ad strip and
 * three product sections, all reloaded on pull-to-refresh. init binds the views, wires search, the
 * swipe layout and the two product adapters, then calls initData, which starts the requests.
 * setHomeBanner and setHomeAd size their views and create their factories before requesting data,
 * so the callbacks in getIconImg can attach those factories. getIconImg and getHomeProduct route
 * each response to a section by the type id they were called with. Banner and ad taps arrive in
 * onBanner, which opens a screen chosen by the ad's operate type.
 */
package com.wy.tbcbuy.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.ProductAdapter1;
import com.wy.tbcbuy.adapter.TabsPagerAdapter;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.model.AdModel;
import com.wy.tbcbuy.model.ProductModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.ui.home.H5Activity;
import com.wy.tbcbuy.ui.home.ProductActivity;
import com.wy.tbcbuy.ui.home.ProductDetailActivity;
import com.wy.tbcbuy.ui.search.SearchActivity;
import com.wy.tbcbuy.util.ClashUtil;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.FragmentUtil;
import com.wy.tbcbuy.util.GlideRoundTransform;
import com.wy.tbcbuy.util.ScreenUtil;
import com.wy.tbcbuy.util.SwipeRefreshUtil;
import com.wy.tbcbuy.widget.banner.BannerFactory;
import com.wy.tbcbuy.widget.banner.BannerView;
import com.wy.tbcbuy.widget.banner.OnBannerListener;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.ScrollLinearLayoutManager;
import com.wy.tbcbuy.widget.scrollview.StickyNestedScrollView;
import com.wy.tbcbuy.widget.viewpager.CustomViewPager;

import java.util.List;

public class HomeFragment extends BaseFragment implements IRecyclerSwipe, SwipeRefreshLayout.OnRefreshListener, OnBannerListener {

    /**
     * Top carousel; its factory and data are set only when the 1054 response arrives with at least
     * one entry.
     */
    private BannerView<AdModel> homeBanner;
    /**
     * Carousel below the icons, filled from the 1062 response.
     */
    private BannerView<AdModel> homeAd;
    /**
     * Gets a new adapter of icon pages each time a non-empty 1069 response arrives.
     */
    private CustomViewPager homeCvp;
    /**
     * Both adapters start with no data and are filled by setData when their product responses
     * arrive.
     */
    private ProductAdapter1 newAdapter;
    private ProductAdapter1 activeAdapter;
    /**
     * A plain container rather than a list: each hot product row is inflated and added to it by
     * hand.
     */
    private LinearLayout homeHot;
    /**
     * Created before its request starts so that the callback can attach it; taps on both carousels
     * come back to onBanner.
     */
    private BannerFactory bannerFactory;
    private BannerFactory adFactory;
    private SwipeRefreshLayout homeSwipe;

    public static HomeFragment newInstance(int mainIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("main_index", mainIndex);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void init() {
        // Runs before any view is bound; the system dialog appears only while write access has not
        // been granted.
        verifyStoragePermissions(mActivity);

        TextView homeSearch = findViewById(R.id.home_search);
        homeBanner = findViewById(R.id.home_banner);
        homeCvp = findViewById(R.id.home_cvp);
        homeAd = findViewById(R.id.home_ad);
        RecyclerView homeNew = findViewById(R.id.home_new);
        homeHot = findViewById(R.id.home_hot);
        RecyclerView homeActive = findViewById(R.id.home_active);
        homeSwipe = findViewById(R.id.home_swipe);
        StickyNestedScrollView homeScroll = findViewById(R.id.home_scroll);

        // 点击搜索
        homeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.start(mContext);
            }
        });
        // 刷新
        homeSwipe.setOnRefreshListener(this);
        SwipeRefreshUtil.setColors(homeSwipe);

        // 解决SwipeRefreshLayout与StickyNestedScrollView的滑动冲突
        ClashUtil.solveSwipeAndScroll(homeSwipe, homeScroll);

        // 新品
        homeNew.setLayoutManager(new ScrollLinearLayoutManager(mActivity));
        // The lists stay empty until getHomeProduct delivers data for 100001 and 100006.
        newAdapter = new ProductAdapter1(mActivity, null);
        homeNew.setAdapter(newAdapter);

        // 活动
        homeActive.setLayoutManager(new ScrollLinearLayoutManager(mActivity));
        activeAdapter = new ProductAdapter1(mActivity, null);
        homeActive.setAdapter(activeAdapter);

        // 初始化数据
        initData();
    }

    /**
     * Starts six requests (banner, icons, ad and three product groups) without ordering them; each
     * callback updates only its own section, so they can finish in any order. onRefresh calls this
     * again, which also recreates both banner factories.
     */
    private void initData() {
        // 广告位
        setHomeBanner();
        // 图标
        getIconImg(1069);
        // 广告
        setHomeAd();
        // 获取新品精选、人气热卖、活动产品
        getHomeProduct(100001);
        getHomeProduct(100002);
        getHomeProduct(100006);
    }

    // 广告位
    private void setHomeBanner() {
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 1080 px wide screen gives a 540 px tall banner.
        params.height = screenWidth / 2; // 宽高比例为2:1
        homeBanner.setLayoutParams(params);

        bannerFactory = new BannerFactory();
        bannerFactory.setOnBannerListener(this);
        // 获取banner图片
        getIconImg(1054);
    }

    // 广告
    private void setHomeAd() {
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        int interval = DensityUtil.dp2px(mContext, 10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip is inset 10 dp on each side; on a 1080 px screen at 3x density that is 1080 −
        // 60 = 1020 px wide and 1080 / 3 = 360 px tall.
        params.width = screenWidth - interval * 2;
        params.height = screenWidth / 3; // 高度为屏幕宽度的1/3
        homeAd.setLayoutParams(params);

        // A new factory replaces the previous one on every refresh, before the new data arrives.
        adFactory = new BannerFactory();
        adFactory.setOnBannerListener(this);
        // 获取广告图片
        getIconImg(1062);
    }

    // 获取图标、广告位、广告
    private void getIconImg(final int id) {
        // One request method serves all three ad ids, and the final id captured here picks which
        // view gets the list; a null or empty list changes nothing, so the old content stays after
        // a refresh that returns nothing.
        mHttpUtil.getCommByTypeId(new SubscriberData(mContext, this) {
            @Override
            public void next(String data) {
                // The response is parsed as a JSON array of AdModel.
                List<AdModel> dataList = new Gson().fromJson(data, new TypeToken<List<AdModel>>() {
                }.getType());
                if (dataList != null && dataList.size() > 0) {
                    switch (id) {
                        case 1054:
                            homeBanner.setViewFactory(bannerFactory);
                            homeBanner.setDataList(dataList);
                            homeBanner.start();
                            break;
                        case 1062:
                            homeAd.setViewFactory(adFactory);
                            homeAd.setDataList(dataList);
                            homeAd.start();
                            break;
                        case 1069:
                            // Entries with any of the three listed names are removed wherever they
                            // are; the entry that is last when the loop reaches it is dropped as
                            // well, unless it was just removed by name. For example, [A, B, C]
                            // becomes [A, B], and [A, X, B] with X a listed name becomes [A].
                            for (int i = 0; i < dataList.size(); i++) {
                                // i steps back after a removal, so the entry that moves into
                                // place is checked too.
                                if (dataList.get(i).getName().equals("工程建材") || dataList.get(i).getName().equals("制造基材") || dataList.get(i).getName().equals("管道系列")) {
                                    dataList.remove(i--);
                                } else if (i == dataList.size() - 1) {
                                    dataList.remove(i);
                                }
                            }
                            // The remaining icons are turned into pages by FragmentUtil, and a new
                            // adapter built on the child fragment manager shows them, because
                            // those pages live inside this fragment.
                            List<Fragment> iconFragment = FragmentUtil.getIconFragment(dataList);
                            homeCvp.setAdapter(new TabsPagerAdapter(getChildFragmentManager(), iconFragment));
                    }
                }
            }
        }, "ad", id);
    }

    // 获取新品精选、人气热卖、活动产品
    private void getHomeProduct(final int id) {
        // Products use a different request with the "actproduct" key, but are routed by id in the
        // same way.
        mHttpUtil.getBusByTypeId(new SubscriberData(mContext, this) {
            @Override
            public void next(String data) {
                List<ProductModel> dataList = new Gson().fromJson(data, new TypeToken<List<ProductModel>>() {
                }.getType());
                if (dataList != null && dataList.size() > 0) {
                    switch (id) {
                        case 100001:
                            newAdapter.setData(dataList);
                            break;
                        case 100002:
                            // 刷新时先清除已添加的热卖项
                            homeHot.removeAllViews();
                            for (int i = 0; i < dataList.size(); i++) {
                                // Inflated with attachToRoot set to false, so the addView call at
                                // the end of the loop adds each row exactly once.
                                View view = LayoutInflater.from(mContext).inflate(R.layout.item_product2, homeHot, false);
                                ImageView product2Image = view.findViewById(R.id.product2_image);
                                TextView product2Title = view.findViewById(R.id.product2_title);
                                TextView product2Price = view.findViewById(R.id.product2_price);
                                LinearLayout product2Root = view.findViewById(R.id.product2_root);

                                final ProductModel pmData = dataList.get(i);
                                // A null entry still adds an inflated row, but with no image, text
                                // or click action.
                                if (pmData != null) {
                                    Glide.with(mContext)
                                            .load(pmData.getImg())
                                            .error(R.drawable.ic_default_image)
                                            .transform(new GlideRoundTransform(mContext))
                                            .into(product2Image);
                                    // A missing subname becomes an empty string, so the title does
                                    // not end in "null".
                                    String s = pmData.getSubname() != null ? pmData.getSubname() : "";
                                    product2Title.setText(pmData.getName() + s);
                                    // The price is shown as received, after a yuan sign.
                                    product2Price.setText("¥ " + pmData.getPrice());

                                    product2Root.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ProductDetailActivity.start(mContext, pmData.getId());
                                        }
                                    });
                                }

                                homeHot.addView(view);
                            }
                            break;
                        case 100006:
                            activeAdapter.setData(dataList);
                            break;
                    }
                }
            }
        }, "actproduct", id);
    }

    @Override
    public void onBanner(AdModel adm) {
        // Types 1 to 4 open a product detail, a news page, a help page or the product list of a
        // type, each using operateid as the target; any other value does nothing.
        switch (adm.getOperatetype()) {
            case 1: // 产品
                ProductDetailActivity.start(mContext, adm.getOperateid());
                break;
            case 2: // 资讯
                H5Activity.start(mContext, adm.getOperateid(), "新闻");
                break;
            case 3:
                H5Activity.start(mContext, adm.getOperateid(), "帮助");
                break;
            case 4: // 产品类型
                ProductActivity.start(mContext, adm.getOperateid(), adm.getName());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads every section; hideSwipeLoading is the method in this class that stops the
        // spinner.
        initData();
    }

    @Override
    public void showItemFail(String msg) {

    }

    @Override
    public void hideSwipeLoading() {
        // Ends the pull-to-refresh animation.
        homeSwipe.setRefreshing(false);
    }

    @Override
    public void setNoMore() {

    }

    @Override
    public void setEmpty() {

    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write are requested together, although only write access is checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * activity是当前调用该方法的activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private static final int INSTALL_PACKAGES_REQUESTCODE = 2;

    /**
     * 解决8.0系统new apk安装
     */
    private void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = mActivity.getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        }
    }
}
