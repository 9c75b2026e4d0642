/*
 * Shows a drop-down popup anchored to a view, listing key-value entries that are fetched from the
 * server under the "province" type, and passes the tapped entry to an outside listener. init
 * builds the list with an empty adapter and makes this popup the adapter's listener. It fills the
 * list once the request returns a non-empty result. onChooseCity relays the choice and closes the
 * popup, but only when an outside listener has been set.
 */
package com.wy.tbcbuy.ui.popwin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.CityAdapter;
import com.wy.tbcbuy.listener.OnChooseCityListener;
import com.wy.tbcbuy.model.KeyValue;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.widget.popupwindow.DropPopupWindow;
import com.wy.tbcbuy.widget.recyclerview.DividerItemDecoration;

import java.util.List;

// 省份选择
public class PopWinCity extends DropPopupWindow implements OnChooseCityListener {

    // 声明框架变量
    private CityAdapter cityAdapter;
    /**
     * Outside receiver of the choice. While it is null, taps in the list are ignored and the popup
     * stays open.
     */
    private OnChooseCityListener onChooseCityListener;

    public void setOnChooseCityListener(OnChooseCityListener onChooseCityListener) {
        this.onChooseCityListener = onChooseCityListener;
    }

    public PopWinCity(Context context, View anchor) {
        super(context, anchor);
    }

    @Override
    public int layoutResId() {
        return R.layout.pop_win_city;
    }

    @Override
    public int viewDpWidth() {
        return 180;
    }

    @Override
    public int viewDpHeight() {
        return 450;
    }

    @Override
    public int offsetDpX() {
        return 0;
    }

    @Override
    public int offsetDpY() {
        return 0;
    }

    @Override
    public void init() {
        RecyclerView cityRecycler = findViewById(R.id.city_recycler);
        cityRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data. The request below fills it, so the list is blank until the response
        // arrives.
        cityAdapter = new CityAdapter(mContext, null);
        cityAdapter.setOnChooseCityListener(this);
        cityRecycler.setAdapter(cityAdapter);
        cityRecycler.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mHttpUtil.getCommByType(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                List<KeyValue> model = new Gson().fromJson(data, new TypeToken<List<KeyValue>>(){}.getType());
                // A null or empty response leaves the list as it was, which means empty on first
                // open.
                if (model != null && model.size() > 0) {
                    cityAdapter.setData(model);
                }
            }
        }, "province");
    }

    @Override
    public void onChooseCity(String city) {
        // Dismissal depends on the listener being set, so a tap with no listener neither reports
        // nor closes.
        if (onChooseCityListener != null) {
            onChooseCityListener.onChooseCity(city);
            myDismiss();
        }
    }
}
