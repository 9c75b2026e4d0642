/*
 * Builds a two-pane category browser: a list of parent categories in typeOne and a two-column grid
 * of subcategories for the chosen parent in typeTwo. init hooks up the search box and calls
 * initData(0). The reply for parent 0 fills the parent list, drops some entries, and then calls
 * initData with the first parent's id so that parent's children show at once. Tapping a parent
 * reloads the grid through the same initData, and tapping a child opens the product screen with
 * that child's id and name. Each initData call installs a new grid adapter before its request, so
 * the childAdapter field always belongs to the latest request.
 */
package com.wy.tbcbuy.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.TypeChildAdapter;
import com.wy.tbcbuy.adapter.TypeParentAdapter;
import com.wy.tbcbuy.base.BaseFragment;
import com.wy.tbcbuy.listener.OnChooseChildListener;
import com.wy.tbcbuy.listener.OnChooseParentListener;
import com.wy.tbcbuy.model.ProductTypeModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.ui.home.ProductActivity;
import com.wy.tbcbuy.ui.search.SearchActivity;
import com.wy.tbcbuy.widget.imageselector.utils.LogUtils;

import java.util.List;

public class TypeFragment extends BaseFragment {

    private RecyclerView typeOne, typeTwo;

    private TypeChildAdapter childAdapter;

    public static TypeFragment newInstance(int mainIndex) {
        Bundle args = new Bundle();
        // Keeps the index in the arguments bundle, which Android restores when it recreates the
        // fragment.
        args.putInt("main_index", mainIndex);
        TypeFragment fragment = new TypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_type;
    }

    @Override
    public void init() {
        typeOne = findViewById(R.id.type_one);
        typeTwo = findViewById(R.id.type_two);
        TextView typeSearch = findViewById(R.id.type_search);
        typeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.start(mContext);
            }
        });
        initData(0);
    }

    /**
     * 父分类点击监听，加载下级分类
     */
    private OnChooseParentListener onChooseParentListener = new OnChooseParentListener() {
        @Override
        public void onChooseParent(int pId) {
            // Reloads only the grid; the parent list is built once, from the reply for pId 0.
            initData(pId);
        }
    };

    /**
     * 子分类点击监听
     */
    private OnChooseChildListener onChooseChildListener = new OnChooseChildListener() {
        @Override
        public void onChooseChild(int id, String name) {
            // Opens the product list for the tapped subcategory, passing its id and name.
            ProductActivity.start(mContext, id, name);
        }
    };

    /**
     * 获取数据
     */
    private void initData(final int pId) {
        LogUtils.d("WOLF", "id:" + pId);
        // A new empty adapter is installed before the request, so the previous parent's children
        // disappear at once and stay cleared if the reply is null or empty.
        typeTwo.setLayoutManager(new GridLayoutManager(mContext, 2));
        childAdapter = new TypeChildAdapter(mContext, null);
        childAdapter.setOnChooseChildListener(onChooseChildListener);
        typeTwo.setAdapter(childAdapter);
        final TypeChildAdapter requestAdapter = childAdapter;

        // Asks for the categories under pId with the "pt" key; the reply for pId 0 is treated as
        // the parent list.
        mHttpUtil.getBusByTypeId(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                List<ProductTypeModel> dataList = new Gson().fromJson(data, new TypeToken<List<ProductTypeModel>>() {
                }.getType());
                if (dataList != null && dataList.size() > 0) {
                    if (pId == 0) {
                        // Three removals at index 3 drop the original 4th, 5th and 6th entries,
                        // because each removal shifts the next entry into place. The reply needs
                        // at least 6 entries, or this throws IndexOutOfBoundsException.
                        dataList.remove(3);
                        dataList.remove(3);
                        dataList.remove(3);
                        //初始化父布局
                        typeOne.setLayoutManager(new LinearLayoutManager(mContext));
                        TypeParentAdapter parentAdapter = new TypeParentAdapter(mContext, dataList);
                        parentAdapter.setOnChooseParentListener(onChooseParentListener);
                        typeOne.setAdapter(parentAdapter);
                        // Selects the first parent by loading its children straight away. This
                        // nested call replaces childAdapter, and the empty adapter made for pId 0
                        // is dropped.
                        final ProductTypeModel productTypeModel = dataList.get(0);
                        if (productTypeModel != null) {
                            LogUtils.d("WOLF", "id:" + dataList.get(0).getId());
                            initData(productTypeModel.getId());
                        }
                    } else {
                        if (pId == 100001) {
                            // i steps back after a removal, so the entry that moves into place is
                            // checked too.
                            for (int i = 0; i < dataList.size(); i++) {
                                // Keeps only entries whose name is one of the four listed and
                                // removes all the rest.
                                if (!dataList.get(i).getName().equals("细木工板") &&
                                        !dataList.get(i).getName().equals("多层板") &&
                                        !dataList.get(i).getName().equals("阻燃板") &&
                                        !dataList.get(i).getName().equals("木方")
                                        ) {
                                    dataList.remove(i--);
                                } else if (dataList.get(i).getName().equals("水泥板") ||
                                        dataList.get(i).getName().equals("吸音板") ||
                                        dataList.get(i).getName().equals("铝塑板") ||
                                        dataList.get(i).getName().equals("卡条")
                                        ) {
                                    dataList.remove(i--);
                                }
                            }
                            // After filtering, this drops the third kept entry, so at least three
                            // entries must survive the loop.
                            dataList.remove(2);
                        } else if (pId == 100014) {
                            // Indexes shift after each removal: remove(3) drops original entry 3,
                            // then the four remove(5) calls drop originals 6, 7, 8 and 9. At least
                            // 10 entries are needed.
                            dataList.remove(3);
                            dataList.remove(5);
                            dataList.remove(5);
                            dataList.remove(5);
                            dataList.remove(5);
                        } else if (pId == 100024) {
                            // The three remove(0) calls drop originals 0 to 2, then remove(1)
                            // drops original 4, so at least 5 entries are needed. For any other
                            // parent id the whole reply is shown.
                            dataList.remove(0);
                            dataList.remove(0);
                            dataList.remove(0);
                            dataList.remove(1);
                        }
                        // Fills the adapter made for this request; a newer parent's adapter is
                        // not touched by a late reply.
                        requestAdapter.setData(dataList);
                    }
                }
            }
        }, "pt", pId);
    }
}
