/*
 * Runs a province, city and district picker in a popup that reuses one list for all three levels.
 * init shows any preset address text and loads provinces; each tapped row stores its key and
 * value, then fetches the next level's children by that key. loadData parses each JSON reply into
 * KeyValue rows and swaps a new SiteAdapter into the shared RecyclerView. The confirm button hands
 * the six stored keys and values to the registered listener and closes the popup, but only once
 * all three levels have a non-empty value.
 */
package com.wy.tbcbuy.ui.popwin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.SiteAdapter;
import com.wy.tbcbuy.listener.OnChooseAddressListener;
import com.wy.tbcbuy.listener.OnChooseSiteListener;
import com.wy.tbcbuy.model.KeyValue;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.popupwindow.BasePopupWindow;
import com.wy.tbcbuy.widget.recyclerview.DividerItemDecoration;

import java.util.List;

/**
 * 地址弹窗
 */

public class PopWinAddress extends BasePopupWindow implements View.OnClickListener {
    // 省市区列表
    private RecyclerView addressList;
    // 选择地区结果
    private TextView addressValue;
    // 省市区编号
    private int provinceKey = 0, cityKey = 0, districtKey = 0;
    // 省市区地址
    private String provinceValue = "", cityValue = "", districtValue = "";
    // 选择地区回调
    private OnChooseAddressListener onChooseAddressListener;

    /**
     * 设置选择地址监听
     */
    public void setOnChooseAddressListener(OnChooseAddressListener onChooseAddressListener) {
        // With no listener set, confirming neither reports the address nor closes the popup (see
        // chooseData).
        this.onChooseAddressListener = onChooseAddressListener;
    }

    public PopWinAddress(Context context, String value) {
        super(context, value);
    }

    @Override
    public int layoutResId() {
        return R.layout.pop_win_address;
    }

    @Override
    public void init() {
        // Views must be bound before province() runs, because its reply fills addressList.
        TextView addressConfirm = findViewById(R.id.address_confirm);
        addressConfirm.setOnClickListener(this);

        addressValue = findViewById(R.id.address_value);
        addressList = findViewById(R.id.address_list);

        // 初始化地址
        if (!TextUtils.isEmpty(mValue)) addressValue.setText(mValue);
        // 获取省份
        province();
    }

    /**
     * 获取省份
     */
    private void province() {
        // Provinces need no parent id, and the reply is loaded under the level "province", which
        // the tap callback later matches.
        mHttpUtil.getCommByType(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                loadData(data, "province");
            }
        }, "province");
    }

    /**
     * 获取城市
     */
    private void city(int pid) {
        // A city request takes the tapped province's key as its parent id.
        data("city", pid);
    }

    /**
     * 获取区域
     */
    private void district(int pid) {
        data("district", pid);
    }

    /**
     * 获取地区信息
     */
    private void data(final String type, int pid) {
        // type is final so the anonymous subscriber can reuse it as the level, so one string names
        // both the request and the level branch in setListener.
        mHttpUtil.getCommByTypeId(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                loadData(data, type);
            }
        }, type, pid);
    }

    /**
     * 装载数据
     */
    private void loadData(String data, String level) {
        // Gson returns null for a null or empty reply, which the check below absorbs.
        List<KeyValue> model = new Gson().fromJson(data, new TypeToken<List<KeyValue>>() {
        }.getType());
        // A null or empty list changes nothing, so a level with no children leaves the previous
        // level's rows on screen.
        if (model != null && model.size() > 0) {
            addressList.setLayoutManager(new LinearLayoutManager(mContext));
            // A fresh adapter replaces the old one on each load; the level string passed with the
            // rows is what the callback in setListener branches on.
            SiteAdapter siteAdapter = new SiteAdapter(mContext, model, level);
            setListener(siteAdapter);
            addressList.setAdapter(siteAdapter);
            // One divider serves every level.
            if (addressList.getItemDecorationCount() == 0) {
                addressList.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
            }
        }
    }

    /**
     * 设置地址监听
     */
    private void setListener(SiteAdapter siteAdapter) {
        // The three checks are independent: a province tap fetches its cities, a city tap fetches
        // its districts, and a district tap only stores its value.
        siteAdapter.setOnChooseSiteListener(new OnChooseSiteListener() {
            @Override
            public void onChooseSite(int key, String value, String level) {
                if (level.equals("province")) {
                    provinceKey = key;
                    provinceValue = value;
                    city(key);
                }
                if (level.equals("city")) {
                    cityKey = key;
                    cityValue = value;
                    district(key);
                }
                if (level.equals("district")) {
                    districtKey = key;
                    districtValue = value;
                }
                // The text is rebuilt after every tap, e.g. province "A" with no city or district
                // yet shows "A" followed by two spaces.
                addressValue.setText(provinceValue + " " + cityValue + " " + districtValue);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_confirm:
                chooseData();
                break;
            default:
        }
    }

    /**
     * 确定地址
     */
    private void chooseData() {
        // All three values start as "", so confirming fails until a district has been tapped.
        if ("".equals(provinceValue) || "".equals(cityValue) || "".equals(districtValue)) {
            ToastUtil.show(mContext, "请选择省市区！");
        } else {
            if (onChooseAddressListener != null) {
                onChooseAddressListener.onChooseAddress(provinceKey, provinceValue,
                        cityKey, cityValue, districtKey, districtValue);
                dismiss();
            }
        }
    }
}
