/*
 * Shows one order type's supplier materials as a paged list with pull-to-refresh and load-more.
 * newInstance stores the order index, and init reads it back, wires the views and makes the first
 * request. onRefresh and onLoadMore set the shared page and isRefresh state and call loadData. Its
 * callback reads that state to replace or append rows, or to clear or end the list. Coming back to
 * the screen or becoming visible triggers a refresh; on resume, orders 1 and 2 refresh only when
 * their session flag asks for it.
 */
package com.wy.tbcbuy.ui.gys;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.model.ReceiveMatModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.util.SwipeRefreshUtil;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.refresh.OnLoadMoreListener;
import com.wy.tbcbuy.widget.recyclerview.refresh.RecyclerViewWithFooter;

import java.util.List;

public class GysFragment extends BaseFragment implements IRecyclerSwipe, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefresh;//刷新
    private RecyclerViewWithFooter swipeRecycler;//列表
    /*初始化页码*/
    private int page = 0;
    /*请求条数*/
    private final int COUNT = 10;
    /*用于转换刷新接口类型*/
    private boolean isRefresh = false;
    /*订单类型索引*/
    private int orderIndex = 1;
    /*Adapter*/
    private GysAdapter gysAdapter;

    /**
     * 创建Fragment
     *
     * @return
     */
    public static GysFragment newInstance(int order) {
        Bundle bundle = new Bundle();
        bundle.putInt("order_index", order);
        GysFragment fragment = new GysFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.swipe_recycler;
    }

    @Override
    public void init() {
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        orderIndex = getArguments().getInt("order_index");
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRecycler = findViewById(R.id.swipe_recycler);
        //设置刷新圆圈颜色
        SwipeRefreshUtil.setColors(swipeRefresh);
        swipeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        gysAdapter = new GysAdapter(mContext, null);
        // The adapter gets the same order index that the request sends.
        gysAdapter.setIndex(orderIndex);
        swipeRecycler.setAdapter(gysAdapter);
        //下拉刷新
        swipeRefresh.setOnRefreshListener(this);
        //加载更多
        swipeRecycler.setOnLoadMoreListener(this);
        //初始化数据
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Sends page and COUNT (10) for this order type, with page 0 as the first; after two
        // load-mores the request carries page 2. isRefresh is still false on the first load from
        // init, so that page is appended to the adapter built with null data.
        mHttpUtil.getSupplierByOrderPaging(new SubscriberData(mContext, this) {
            @Override
            public void next(String data) {
                //解析数据
                List<ReceiveMatModel> rmmData = new Gson()
                        .fromJson(data, new TypeToken<List<ReceiveMatModel>>() {
                        }.getType());
                // A null or empty page goes to setEmptyData, which clears every row shown after a
                // first page and only ends the list after a later one.
                if (rmmData != null && rmmData.size() > 0) {
                    if (gysAdapter != null) {
                        // A refresh replaces all rows, while a load-more appends its page after
                        // the rows already shown.
                        if (isRefresh) {
                            gysAdapter.setData(rmmData);
                        } else {
                            gysAdapter.addData(rmmData);
                        }
                    }
                } else {
                    setEmptyData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load-more is asked for again by the next one.
                if (page > 0) page--;
            }
        }, "matlist", mSession.getGID(), orderIndex, page, COUNT);
    }

    /**
     * 设置空态状态
     */
    private void setEmptyData() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        if (gysAdapter != null) {
            gysAdapter.clearData();
            gysAdapter.notifyDataSetChanged();
            swipeRecycler.setEnd("获取数据为空");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only order indexes 1 and 2 react here; each checks its own session flag and calls
        // removeWhereRefresh before refreshing.
        switch (orderIndex) {
            case 1:
                if (mSession.isGysOsRefresh()) {
                    mSession.removeWhereRefresh();
                    onRefresh();
                }
                break;
            case 2:
                if (mSession.isGysOrRefresh()) {
                    mSession.removeWhereRefresh();
                    onRefresh();
                }
                break;
        }
    }

    //懒加载
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can arrive before init has run; the adapter check keeps onRefresh from firing
        // before the views exist, and each later time the page becomes visible it reloads from
        // page 0.
        if (isVisibleToUser && gysAdapter != null) {
            onRefresh();
        }
    }

    @Override
    public void showItemFail(String msg) {

    }

    @Override
    public void hideSwipeLoading() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setNoMore() {
        swipeRecycler.setEnd("没有更多数据");
    }

    @Override
    public void setEmpty() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        if (gysAdapter != null) {
            gysAdapter.clearData();
            gysAdapter.notifyDataSetChanged();
        }
        // Unlike setEmptyData, this shows the placeholder with an image, and it does so even when
        // the adapter is null.
        swipeRecycler.setEmpty("暂无相关数据", R.mipmap.empty);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 also makes setEmpty and setEmptyData clear the rows instead of only
        // ending the list.
        isRefresh = true;
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page number moves forward before the request goes out; onError steps it back.
        page++;
        loadData();
    }
}
