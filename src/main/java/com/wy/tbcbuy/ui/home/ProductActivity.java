/*
 * Shows a paged list of products for one type id, which start() passes in and the filter popup can
 * change. init wires the views and listeners, then initData labels the search bar with the type
 * name and fetches page 0. loadData sends id, page and COUNT to mHttpUtil. Its callback replaces
 * the adapter's rows when isRefresh is true and appends them otherwise, and it hands empty results
 * to setEmptyData. onRefresh and onLoadMore set page and isRefresh before each loadData, and
 * onError rolls a failed page back.
 */
package com.wy.tbcbuy.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.ProductAdapter3;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.ProductModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.ui.popwin.PopWinFilter;
import com.wy.tbcbuy.ui.search.SearchActivity;
import com.wy.tbcbuy.util.SwipeRefreshUtil;
import com.wy.tbcbuy.widget.popupwindow.OnChooseTypeListener;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;
import com.wy.tbcbuy.widget.recyclerview.refresh.OnLoadMoreListener;
import com.wy.tbcbuy.widget.recyclerview.refresh.RecyclerViewWithFooter;

import java.util.List;

public class ProductActivity extends BaseActivity implements IRecyclerSwipe, SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener, View.OnClickListener {

    /**
     * Type id sent with every list request; it is read from the intent (0 when absent) and
     * overwritten when a filter type is chosen.
     */
    private int id;
    private String name;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerViewWithFooter swipeRecycler;

    /**
     * Zero-based index of the last requested page: onRefresh resets it to 0, onLoadMore increments
     * it before loading, and onError undoes that increment.
     */
    private int page = 0;
    private final int COUNT = 10; //每页几条
    private ProductAdapter3 productAdapter3;
    /**
     * Picks replace or append in loadData's callback; it starts false, so the first load from init
     * appends to the adapter rather than replacing.
     */
    private boolean isRefresh = false;
    private TextView productSearch;
    private LinearLayout productRoot;

    @Override
    public int getContentResId() {
        return R.layout.activity_product;
    }

    /**
     * init reads these extras back under the same keys "id" and "name".
     */
    public static void start(Context context, int id, String name) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        ImageButton productBack = findViewById(R.id.product_back);
        productSearch = findViewById(R.id.product_search);
        TextView productFilter = findViewById(R.id.product_filter);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRecycler = findViewById(R.id.swipe_recycler);
        productRoot = findViewById(R.id.product_root);

        SwipeRefreshUtil.setColors(swipeRefresh);
        swipeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no rows; rows arrive only through loadData's callback.
        productAdapter3 = new ProductAdapter3(mContext, null);
        swipeRecycler.setAdapter(productAdapter3);

        productBack.setOnClickListener(this);
        productSearch.setOnClickListener(this);
        productFilter.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRecycler.setOnLoadMoreListener(this);
        initData();
    }

    private void initData() {
        productSearch.setText(name);
        loadData();
    }

    private void loadData() {
        mHttpUtil.getBusByIdPaging(new SubscriberData(mContext, this) {
            @Override
            public void next(String data) {
                List<ProductModel> pmData = new Gson().fromJson(data, new TypeToken<List<ProductModel>>() {
                }.getType());
                // A null or empty list goes to setEmptyData, which uses page to decide between
                // ending the list and clearing it.
                if (pmData != null && pmData.size() > 0) {
                    if (productAdapter3 != null) {
                        if (isRefresh) {
                            productAdapter3.setData(pmData);
                        } else {
                            productAdapter3.addData(pmData);
                        }
                    }
                } else {
                    setEmptyData();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Example: the third load-more raises page to 3; if it fails, page drops back to
                // 2, so the next load-more sends 3 again.
                super.onError(e);
                // A failed load-more is asked for again by the next one.
                if (page > 0) page--;
            }
        }, "list", id, page, COUNT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.product_back:
                finish();
                break;

            case R.id.product_search:
                SearchActivity.start(mContext);
                break;

            case R.id.product_filter:
                // A new popup is built on each tap; choosing a type swaps id and name, relabels
                // the search bar, and onRefresh reloads from page 0, replacing the old rows.
                PopWinFilter popWinFilter = new PopWinFilter(mContext);
                popWinFilter.showAtLocation(productRoot, Gravity.END, 0, 0);
                popWinFilter.setOnChooseTypeListener(new OnChooseTypeListener() {
                    @Override
                    public void onChooseType(int typeId, String typeName) {
                        id = typeId;
                        name = typeName;
                        productSearch.setText(name);
                        onRefresh();
                    }
                });
                break;
        }
    }

    /**
     * Handles an empty response seen in loadData's own callback; on page 0 it clears the rows and
     * shows an end footer, not the empty-state image that setEmpty uses.
     */
    private void setEmptyData() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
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

    /**
     * Both pull-to-refresh and a filter choice land here; page 0 with isRefresh true makes the
     * callback replace every row.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 0;
        loadData();
    }

    /**
     * page is incremented before the request, so loadData sends the next index, e.g. 1 becomes 2.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        ++page;
        loadData();
    }

    @Override
    public void hideSwipeLoading() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setNoMore() {
        swipeRecycler.setEnd("没有更多数据");
    }
    /**
     * Uses the same page check as setEmptyData, but on the first page it also shows the
     * empty-state text with an image.
     */
    @Override
    public void setEmpty() {
        // An empty later page (load-more) keeps the rows shown and only ends the list.
        if (page > 0) {
            setNoMore();
            return;
        }
        if (productAdapter3 != null) {
            productAdapter3.clearData();
            productAdapter3.notifyDataSetChanged();
        }
        swipeRecycler.setEmpty("暂无相关数据",R.mipmap.empty);
    }

}
