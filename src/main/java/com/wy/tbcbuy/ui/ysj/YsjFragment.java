/*
 * Shows one paged list of logistics records for the order category given at creation, fetched from
 * the server in slices of COUNT rows and bound to a YsjAdapter inside a swipe-refresh recycler.
 * init wires the views and starts the first load. Pull-to-refresh, scrolling to the footer,
 * resuming with a matching session flag and becoming visible all lead into loadData. The shared
 * page and isRefresh fields decide which slice is asked for and whether the reply replaces or
 * extends the rows, so they must be set before loadData runs.
 */
package com.wy.tbcbuy.ui.ysj;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.model.LogisticsModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.util.SwipeRefreshUtil;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.refresh.OnLoadMoreListener;
import com.wy.tbcbuy.widget.recyclerview.refresh.RecyclerViewWithFooter;

import java.util.List;

public class YsjFragment extends BaseFragment implements IRecyclerSwipe,
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    /**
     * Zero-based slice index sent with each request; refresh resets it to 0 and each load-more
     * raises it by one.
     */
    private int page = 0;
    private final int COUNT = 10;
    private RecyclerViewWithFooter swipeRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private YsjAdapter ysjAdapter;
    /**
     * True makes the next reply replace the adapter's rows and false makes it append. The first
     * load from init runs with false, so it appends to the adapter's empty start.
     */
    private boolean isRefresh = false;
    private int orderIndex = 1;

    public static YsjFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("order_index", index);
        YsjFragment fragment = new YsjFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.swipe_recycler;
    }

    @Override
    public void init() {
        // Requires arguments set by newInstance. The value also picks which session flag onResume
        // checks.
        orderIndex = getArguments().getInt("order_index");

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRecycler = findViewById(R.id.swipe_recycler);

        SwipeRefreshUtil.setColors(swipeRefresh);
        swipeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        ysjAdapter = new YsjAdapter(mContext, null);
        ysjAdapter.setIndex(orderIndex);
        swipeRecycler.setAdapter(ysjAdapter);

        swipeRefresh.setOnRefreshListener(this);
        swipeRecycler.setOnLoadMoreListener(this);
        loadData();
    }

    private void loadData() {
        // The reply is a JSON array parsed into LogisticsModel rows. The request carries this
        // fragment's orderIndex and the current page, with COUNT as the page size.
        mHttpUtil.getDriverByOrderPaging(new SubscriberData(mContext, this) {
            @Override
            public void next(String data) {
                List<LogisticsModel> lmData = new Gson().fromJson(data,
                        new TypeToken<List<LogisticsModel>>() {
                        }.getType());

                // A null or empty first page clears the whole list; an empty later page only ends
                // it.
                if (lmData == null || lmData.size() <= 0) {
                    setEmptyData();
                } else if (ysjAdapter != null) {
                    if (isRefresh) {
                        ysjAdapter.setData(lmData);
                    } else {
                        ysjAdapter.addData(lmData);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load-more is asked for again by the next one.
                if (page > 0) page--;
            }
        }, "loglist", mSession.getYID(), orderIndex, page, COUNT);

    }

    private void setEmptyData() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        if (ysjAdapter != null) {
            ysjAdapter.clearData();
            ysjAdapter.notifyDataSetChanged();
            swipeRecycler.setEnd("获取数据为空");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only indexes 1 and 2 react. Each clears the session's refresh flag before refreshing, so
        // a later resume does not reload again. Any other index never reloads here.
        switch (orderIndex) {

            case 1:
                if (mSession.isYsjOsRefresh()) {
                    mSession.removeWhereRefresh();
                    onRefresh();
                }
                break;
            case 2:

                if (mSession.isYsjOrRefresh()) {
                    mSession.removeWhereRefresh();
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before init has built the adapter no refresh runs; after that, each time the fragment
        // becomes visible it reloads from page 0.
        if (isVisibleToUser && ysjAdapter != null) onRefresh();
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
        if (ysjAdapter != null) {
            ysjAdapter.clearData();
            ysjAdapter.notifyDataSetChanged();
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
        // Example: after a refresh page is 0, and two load-mores ask for pages 1 and 2. If page 2
        // fails, onError sets page back to 1.
        isRefresh = false;
        page++;
        loadData();
    }
}
