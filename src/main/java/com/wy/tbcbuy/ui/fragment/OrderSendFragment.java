/*
 * Shows a pull-to-refresh, paged list of orders fetched with the value 2, the same value given to
 * the adapter. init wires the views and starts the first load. Swipe refresh, onResume and
 * becoming visible each reset to page 0 and replace the rows, while reaching the footer asks for
 * the next page and appends it. loadData is the single request path, and the shared page and
 * isRefresh fields tell its reply handler whether to replace, append or end the list. The fragment
 * is passed to SubscriberData as its IRecyclerSwipe, whose methods stop the spinner and set the
 * end or empty footer.
 */
package com.wy.tbcbuy.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.OrderAdapter;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.listener.OnPositionListener;
import com.wy.tbcbuy.model.OrderModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.util.SwipeRefreshUtil;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.refresh.OnLoadMoreListener;
import com.wy.tbcbuy.widget.recyclerview.refresh.RecyclerViewWithFooter;

import java.util.List;

public class OrderSendFragment extends BaseFragment implements IRecyclerSwipe, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnPositionListener {

    private RecyclerViewWithFooter swipeRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private OrderAdapter orderAdapter;
    /**
     * Zero-based page index sent with each request; onRefresh resets it to 0, onLoadMore raises
     * it, and a failed load-more lowers it again.
     */
    private int page = 0;
    private final int COUNT = 10;//每页加载的数目
    /**
     * Chooses between replacing the rows (refresh) and appending them; it starts false, so the
     * load started from init appends to the adapter's initial null data.
     */
    private boolean isRefresh = false;
    private int position;

    public static OrderSendFragment newInstance() {
        return new OrderSendFragment();
    }

    @Override
    public int getContentResId() {
        return R.layout.swipe_recycler;
    }

    @Override
    public void init() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRecycler = findViewById(R.id.swipe_recycler);
        SwipeRefreshUtil.setColors(swipeRefresh);
        swipeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no rows; index 2 is the same 2 that loadData sends with every
        // request.
        orderAdapter = new OrderAdapter(mContext, null);
        orderAdapter.setIndex(2);
        orderAdapter.setOnPositionListener(this);
        swipeRecycler.setAdapter(orderAdapter);
        swipeRefresh.setOnRefreshListener(this);
        swipeRecycler.setOnLoadMoreListener(this);
        //获取数据
        loadData();
    }

    private void loadData() {
        // Requests COUNT rows of the current page for the member id held in mSession, under the
        // "orderlist" key with the value 2; the reply is parsed as a JSON array of orders.
        mHttpUtil.getMByOrderPaging(new SubscriberData(mContext, this) {
            @Override
            public void next(String data) {
                List<OrderModel> omData = new Gson().fromJson(data, new TypeToken<List<OrderModel>>() {
                }.getType());
                // A null or empty first page clears every loaded row and shows the end footer; an
                // empty later page only ends the list.
                if (omData != null && omData.size() > 0) {
                    if (orderAdapter != null) {
                        if (isRefresh) {
                            orderAdapter.setData(omData);
                        } else {
                            orderAdapter.addData(omData);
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
        }, "orderlist", mSession.getMID(), 2, page, COUNT);
    }

    /**
     * Sets the footer text only when the adapter exists, so a reply arriving before init leaves
     * the views untouched.
     */
    private void setEmptyData() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        if (orderAdapter != null) {
            orderAdapter.clearData();
            orderAdapter.notifyDataSetChanged();
            swipeRecycler.setEnd("获取数据为空");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 0, replacing whatever pages were loaded before.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The adapter check skips refreshes asked for before init has built the views.
        if (isVisibleToUser && orderAdapter != null) {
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
        // Unlike setEmptyData, this shows the empty-state image and still updates the footer when
        // the adapter is null.
        if (orderAdapter != null) {
            orderAdapter.clearData();
            orderAdapter.notifyDataSetChanged();
        }
        swipeRecycler.setEmpty("暂无相关数据", R.mipmap.empty);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // From page 0, the first call asks for page 1, which with COUNT 10 holds rows 10 to 19,
        // and appends them.
        page++;
        loadData();
    }

    @Override
    public void onPosition(int position) {
        this.position = position;
    }
}
