/*
 * Search screen with a keyword box, a suggestion list fetched under the "search" type, and a paged
 * product result list that supports pull-to-refresh and load-more. A search starts from the filter
 * button (trimmed, non-empty keyword) or from a tapped suggestion. Both store keywordValue and
 * call onRefresh, which resets page to 0 so that loadData replaces the list. onLoadMore raises
 * page so that loadData appends instead. The activity passes itself to the paging request as an
 * IRecyclerSwipe, which supplies the spinner, end-of-list and empty-state callbacks below.
 */
package com.wy.tbcbuy.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.ProductAdapter3;
import com.wy.tbcbuy.adapter.RecommendSearchAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.listener.OnRecommendListener;
import com.wy.tbcbuy.model.KeyValue;
import com.wy.tbcbuy.model.ProductModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.util.SwipeRefreshUtil;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.recyclerview.DividerItemDecoration;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.refresh.OnLoadMoreListener;
import com.wy.tbcbuy.widget.recyclerview.refresh.RecyclerViewWithFooter;

import java.util.List;

public class SearchActivity extends BaseActivity
        implements IRecyclerSwipe,
        SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener,
        View.OnClickListener, OnRecommendListener {

    // 声明框架变量
    private ImageButton searchBack;
    private EditText searchKeyword;
    private TextView searchFilter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerViewWithFooter swipeRecycler;
    private LinearLayout searchRecommend;
    /**
     * Suggestions cached from the first request and shown again on each keyword-box tap without
     * another request.
     */
    private List<KeyValue> kvData;
    private RecommendSearchAdapter recommendSearchAdapter;
    private ProductAdapter3 productAdapter3;
    // 变量
    private String keywordValue;
    /**
     * Zero-based page index. 0 is the first page and the trigger for replace-or-clear handling.
     */
    private int page = 0;
    /**
     * Number of items requested per page.
     */
    private final int COUNT = 10;
    /**
     * Set by onRefresh or onLoadMore before each request. The response reads it to decide between
     * replacing and appending.
     */
    private boolean isRefresh = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_search;
    }

    @Override
    public void init() {
        searchBack = findViewById(R.id.search_back);
        searchKeyword = findViewById(R.id.search_keyword);
        searchFilter = findViewById(R.id.search_filter);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRecycler = findViewById(R.id.swipe_recycler);
        RecyclerView searchRecycler = findViewById(R.id.search_recycler);
        searchRecommend = findViewById(R.id.search_recommend);
        searchBack.setOnClickListener(this);
        // Tapping the box shows the suggestions again. See the onClick case.
        searchKeyword.setOnClickListener(this);
        searchFilter.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRecycler.setOnLoadMoreListener(this);
        SwipeRefreshUtil.setColors(swipeRefresh);
        // 设置推荐搜索列表
        searchRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        recommendSearchAdapter = new RecommendSearchAdapter(mContext, null);
        recommendSearchAdapter.setOnRecommendListener(this);
        searchRecycler.setAdapter(recommendSearchAdapter);
        searchRecycler.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // 搜索结果
        swipeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        productAdapter3 = new ProductAdapter3(mContext, null);
        swipeRecycler.setAdapter(productAdapter3);
        // Only the suggestions load at start. Results wait until a keyword is submitted.
        initData();
    }


    private void initData() {
        mHttpUtil.getCommByType(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                kvData = new Gson().fromJson(data, new TypeToken<List<KeyValue>>(){}.getType());
                if (kvData != null && kvData.size() > 0) {
                    // 设置 recommend 数据
                    recommendSearchAdapter.setData(kvData);
                }
            }
        }, "search");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_keyword:
                // 每次点击输入框后显示
                if (kvData != null && kvData.size() > 0) {
                    if (recommendSearchAdapter != null) {
                        recommendSearchAdapter.setData(kvData);
                        searchRecommend.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.search_filter:
                // Trimming means an input of only spaces counts as empty and shows the prompt
                // toast instead of searching.
                keywordValue = searchKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keywordValue)) {
                    ToastUtil.show(mContext, "请输入搜索关键字");
                } else {
                    // 刷新数据
                    onRefresh();
                    // Hides the suggestion panel so the result list is visible.
                    searchRecommend.setVisibility(View.GONE);
                }
                break;
        }
    }

    // 当搜索关键字建议点击时
    @Override
    public void onRecommend(String recommend) {
        searchRecommend.setVisibility(View.GONE);
        keywordValue = recommend;
        // Putting the suggestion in the box keeps it in sync with keywordValue, so a later filter
        // tap repeats the same search.
        searchKeyword.setText(keywordValue);
        onRefresh();
    }

    private void loadData() {
        // Example: after the first page, a load-more sends ("search", keyword, 1, 10) with
        // isRefresh false, and the returned rows are appended.
        mHttpUtil.getBusBySearchPaging(new SubscriberData(mContext,this) {
            @Override
            public void next(String data) {
                List<ProductModel> pmData = new Gson().fromJson(data, new TypeToken<List<ProductModel>>(){}.getType());
                if (pmData != null && pmData.size() > 0) {
                    if (productAdapter3 != null) {
                        if (isRefresh) {
                            productAdapter3.setData(pmData);
                        } else {
                            productAdapter3.addData(pmData);
                        }
                    }
                } else {
                    // 设置空数据
                    setEmptyData();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Example: if page 2 fails, page drops back to 1, so the next load-more asks for
                // page 2 again. A failed first page stays at 0.
                super.onError(e);
                // A failed load-more is asked for again by the next one.
                if (page > 0) page--;
            }
        }, "search", keywordValue, page, COUNT);
    }

    // 没有数据的情况
    private void setEmptyData() {
        // Runs when a page comes back null or empty: on the first page the shown list is cleared
        // and the footer gets the end text; a later page (load-more) keeps the rows shown and only
        // ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        if (productAdapter3 != null) {
            productAdapter3.clearData();
            productAdapter3.notifyDataSetChanged();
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
        // Ends the footer with the no-more-data text.
        swipeRecycler.setEnd("没有更多数据");
    }

    @Override
    public void setEmpty() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        // On the first page the old results are cleared before the empty-state text and image are
        // shown. The empty state is set even if the adapter is null.
        if (productAdapter3 != null) {
            productAdapter3.clearData();
            productAdapter3.notifyDataSetChanged();
        }
        swipeRecycler.setEmpty("暂无相关数据", R.mipmap.empty);
    }

    @Override
    public void onRefresh() {
        // Both fields must be set before loadData, because the request sends page and the response
        // reads isRefresh.
        isRefresh = true;
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Advances to the next page. onError in loadData undoes this if the request fails.
        page += 1;
        loadData();
    }


}
