/*
 * Shows orders for the session's member requested with the argument 4, in a pull-to-refresh list
 * that pages further on scroll. loadData serves both gestures: it fetches COUNT orders for the
 * current page and turns the JSON reply into OrderModel objects with Gson. page and isRefresh are
 * shared between the gesture handlers and the reply callback; refresh sets page to 0 and replaces
 * the rows, load-more moves to the next page and appends. A fresh first page is fetched on each
 * resume and each time the tab is shown once init has run.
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

public class OrderFinishFragment extends BaseFragment implements IRecyclerSwipe, SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener, OnPositionListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerViewWithFooter swipeRecycler;

    private OrderAdapter orderAdapter;
    private int position; // 适配器索引值

    /**
     * Zero-based page index; for example refresh, load-more, load-more requests pages 0, 1, 2.
     */
    private int page = 0;
    private final int COUNT = 10;
    /**
     * Checked inside the reply callback: true means setData swaps in the new page, false means
     * addData extends the list.
     */
    private boolean isRefresh = false;

    public static OrderFinishFragment newInstance() {
        return new OrderFinishFragment();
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
        orderAdapter = new OrderAdapter(mContext, null);
        // 4 matches the filter value loadData sends with every request.
        orderAdapter.setIndex(4);
        orderAdapter.setOnPositionListener(this);
        swipeRecycler.setAdapter(orderAdapter);

        swipeRefresh.setOnRefreshListener(this);
        swipeRecycler.setOnLoadMoreListener(this);

        // Runs with isRefresh still false, so this first page is appended through addData.
        loadData();
    }

    private void loadData() {
        // Arguments following the subscriber: "orderlist", the session member id, the value 4,
        // page and COUNT.
        mHttpUtil.getMByOrderPaging(new SubscriberData(mContext, this) {
            @Override
            public void next(String data) {
                List<OrderModel> omData = new Gson().fromJson(data, new TypeToken<List<OrderModel>>() {}.getType());
                // A null or empty first page clears every row and shows the end footer; an empty
                // later page only ends the list.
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
        }, "orderlist", mSession.getMID(), 4, page, COUNT);
    }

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
        // Resuming always goes back to page 0 and replaces any rows from earlier load-mores.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before init creates orderAdapter a visibility change is ignored; init makes the first
        // request itself.
        if (isVisibleToUser && orderAdapter != null) {
            onRefresh();
        }
    }

    @Override
    public void showItemFail(String msg) {

    }

    @Override
    public void hideSwipeLoading() {
        // Hides the refresh spinner.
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
        // An empty first page here clears the rows and shows the empty view with R.mipmap.empty,
        // unlike setEmptyData, which sets an end footer.
        if (orderAdapter != null) {
            orderAdapter.clearData();
            orderAdapter.notifyDataSetChanged();
        }
        swipeRecycler.setEmpty("暂无相关数据", R.mipmap.empty);
    }

    @Override
    public void onRefresh() {
        // Must be set before loadData so the reply replaces the rows.
        isRefresh = true;
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // page is advanced before the request and stepped back if the request fails.
        page++;
        loadData();
    }

    @Override
    public void onPosition(int position) {
        // Stores the position passed back by OrderAdapter through OnPositionListener.
        this.position = position;
    }

}
