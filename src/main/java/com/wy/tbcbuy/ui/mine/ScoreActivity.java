/*
 * Shows the member's points balance, read once from the session, and a paged list of point
 * records. loadData asks for the "pointlist" page numbered by page, with COUNT rows per page, and
 * hands the SubscriberData this activity as its IRecyclerSwipe. Pull-to-refresh resets to page 0
 * and replaces the rows; load-more moves to the next page and appends. An empty page clears the
 * list only when it is the first page.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.ScoreAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.MemberModel;
import com.wy.tbcbuy.model.MemberPointModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.util.SwipeRefreshUtil;
import com.wy.tbcbuy.widget.recyclerview.DividerItemDecoration;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.refresh.OnLoadMoreListener;
import com.wy.tbcbuy.widget.recyclerview.refresh.RecyclerViewWithFooter;

import java.util.List;

public class ScoreActivity extends BaseActivity implements IRecyclerSwipe,
        SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener,View.OnClickListener{

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerViewWithFooter swipeRecycler;

    private ScoreAdapter scoreAdapter;

    /**
     * Zero-based page index sent with each request.
     */
    private int page = 0;
    private final int COUNT = 10;
    /**
     * Chooses between replacing and appending rows when a page arrives. It starts false, so the
     * first load appends to the still-empty adapter.
     */
    private boolean isRefresh = false;

    @Override
    public int getContentResId() {
        return R.layout.activity_score;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barTitle.setText("我的积分");

        TextView scoreUse = findViewById(R.id.score_use);

        MemberModel memberData = mSession.getMemberData();
        if (memberData != null)
            scoreUse.setText(String.valueOf(memberData.getPoint()));

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRecycler = findViewById(R.id.swipe_recycler);

        SwipeRefreshUtil.setColors(swipeRefresh);

        swipeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data; rows come only from loadData.
        scoreAdapter = new ScoreAdapter(mContext, null);
        swipeRecycler.setAdapter(scoreAdapter);
        swipeRecycler.addItemDecoration(new DividerItemDecoration(
                mContext, LinearLayoutManager.VERTICAL));

        barBack.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(this);
        swipeRecycler.setOnLoadMoreListener(this);

        // Initial load, with page 0 and append mode.
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_back:
                finish();
                break;
        }
    }

    private void loadData() {
        mHttpUtil.getMByMIDPaging(new SubscriberData(mContext, this) {
                    @Override
                    public void next(String data) {
                        List<MemberPointModel> pmData =
                                new Gson().fromJson(data, new TypeToken<List<MemberPointModel>>() {
                                }.getType());
                        // For example, a refresh (page 0, isRefresh true) calls setData, while a
                        // load-more to page 1 calls addData. An empty or null result goes to
                        // setEmptyData instead.
                        if (pmData != null && pmData.size() > 0) {
                            if (scoreAdapter != null)
                                if (isRefresh)
                                    scoreAdapter.setData(pmData);
                                else
                                    scoreAdapter.addData(pmData);
                        } else
                            setEmptyData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more is asked for again by the next one.
                        if (page > 0) page--;
                    }
                }, "pointlist", mSession.getMID(),
                page, COUNT);
    }

    /**
     * Clears all rows and shows the end footer; an empty later page only ends the list.
     */
    private void setEmptyData() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        // On page 0 the old rows are dropped before the footer is shown, so a refresh that returns
        // nothing leaves no stale rows.
        if (scoreAdapter != null) {
            scoreAdapter.clearData();
            scoreAdapter.notifyDataSetChanged();
            swipeRecycler.setEnd("获取数据为空");
        }
    }

    @Override
    public void showItemFail(String msg) {

    }

    @Override
    public void hideSwipeLoading() {
        // Stops the pull-to-refresh spinner.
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
        // Unlike setEmptyData, this shows an empty view with an image and leaves the adapter
        // untouched.
        swipeRecycler.setEmpty("暂无相关数据", R.mipmap.empty);
    }

    @Override
    public void onRefresh() {
        // Page 0 with replace mode, so the fresh first page overwrites whatever was loaded before.
        isRefresh = true;
        page = 0;

        loadData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page counter is advanced before the request and stepped back if the request fails.
        page++;

        loadData();
    }
}
