/*
 * Side popup that lists product types fetched under "allpt" as a two-level tree. Tapping a
 * top-level entry (pid 0) swaps the list to that entry's children. Tapping a child stores its id
 * and name and confirms at once. The child tap and the positive button both go through choose,
 * which hands id and name to the outside listener and closes, or shows a prompt toast when nothing
 * is selected. The negative button closes without reporting. ptmData, id and name are the state
 * shared across these calls.
 */
package com.wy.tbcbuy.ui.popwin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.FilterParentAdapter;
import com.wy.tbcbuy.listener.OnChooseFilterListener;
import com.wy.tbcbuy.model.ProductTypeModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.popupwindow.OnChooseTypeListener;
import com.wy.tbcbuy.widget.popupwindow.SidePopupWindow;

import java.util.List;

public class PopWinFilter extends SidePopupWindow implements View.OnClickListener, OnChooseFilterListener {

    // 声明框架变量
    private List<ProductTypeModel> ptmData;
    private FilterParentAdapter filterParentAdapter;
    private OnChooseTypeListener onChooseTypeListener;
    /**
     * id 0 together with a null name means "nothing chosen". choose needs both to be set, and
     * nothing in this class resets them after a choice.
     */
    private int id = 0;
    private String name = null;

    public void setOnChooseTypeListener(OnChooseTypeListener onChooseTypeListener) {
        this.onChooseTypeListener = onChooseTypeListener;
    }

    public PopWinFilter(Context context) {
        super(context);
    }

    @Override
    public int layoutResId() {
        return R.layout.pop_win_filter;
    }

    @Override
    public void init() {
        RecyclerView popRecycler = findViewById(R.id.pop_recycler);
        Button filterNegative = findViewById(R.id.filter_negative);
        Button filterPositive = findViewById(R.id.filter_positive);
        filterNegative.setOnClickListener(this);
        filterPositive.setOnClickListener(this);
        popRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        filterParentAdapter = new FilterParentAdapter(mContext, null);
        filterParentAdapter.setOnChooseFilterListener(this);
        popRecycler.setAdapter(filterParentAdapter);
        mHttpUtil.getBusByType(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                ptmData = new Gson().fromJson(data, new TypeToken<List<ProductTypeModel>>(){}.getType());
                if (ptmData != null && ptmData.size() > 0) {
                    filterParentAdapter.setData(ptmData);
                }
            }
        }, "allpt");
    }

    @Override
    public void onChooseFilter(int id, int pid, String name) {
        // pid 0 marks a top-level entry. Any other pid is treated as a leaf that can be chosen
        // directly.
        if (pid == 0) {
            // 一级分类：展示其子分类
            if (ptmData != null && ptmData.size() > 0) {
                // The loop matches the tapped id against top-level entries only and does not stop
                // at a match. An entry with null or empty children leaves the list unchanged, so
                // tapping it appears to do nothing.
                for (int i = 0; i < ptmData.size(); i++) {
                    ProductTypeModel productTypeModel = ptmData.get(i);
                    if (productTypeModel != null && productTypeModel.getId() == id) {
                        List<ProductTypeModel> dets = productTypeModel.getDets();
                        if (dets != null && dets.size() > 0) {
                            filterParentAdapter.setData(dets);
                        }
                    }
                }
            }
        } else {
            // 设置Id
            this.id = id;
            // Saving both before choose() lets a later positive-button tap report the same
            // selection again.
            this.name = name;
            choose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes without calling the listener, and the stored selection is kept.
            case R.id.filter_negative:
                myDismiss();
                break;
            case R.id.filter_positive:
                choose();
                break;
            default:
                break;
        }
    }

    /**
     * Example: with id 12 and name "A" already set, the listener gets (12, "A") and the popup
     * closes. If the listener is null, nothing happens: there is no toast and the popup stays
     * open.
     */
    private void choose() {
        if (id != 0 && name != null) {
            if (onChooseTypeListener != null) {
                onChooseTypeListener.onChooseType(id, name);
                myDismiss();
            }
        } else {
            ToastUtil.show(mContext, "请选择分类");
        }
    }
}
