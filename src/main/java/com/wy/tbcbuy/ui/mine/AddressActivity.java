/*
 * Shows the member's saved addresses in a list and reloads them when an EventBus event with
 * integer 10001 arrives. The bar's right button opens NewAddressActivity. When the screen was
 * opened with address_type 20002, tapping an address posts that address back on EventBus with the
 * same integer and closes the screen. Registration in init and unregistration in onDestroy bound
 * the event subscription to the activity's life.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.AddressAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.listener.OnAddressListener;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.model.MemberAddressModel;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.widget.recyclerview.DividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressActivity extends BaseActivity implements View.OnClickListener, OnAddressListener {

    private AddressAdapter addressAdapter;
    private int addressType;//0默认 20002：选择地址后回传

    @Override
    public int getContentResId() {
        return R.layout.activity_recycler;
    }

    public static void start(Context context, int addressType) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra("address_type", addressType);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        // Registered before anything else so a reload event posted while the list loads is not
        // missed.
        EventBus.getDefault().register(this);
        addressType = getIntent().getIntExtra("address_type", 0);
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        TextView barRight = findViewById(R.id.bar_right);
        barBack.setOnClickListener(this);
        barRight.setOnClickListener(this);
        barTitle.setText("地址管理");
        barRight.setText("+新建");
        RecyclerView rv_address = findViewById(R.id.recycler);
        rv_address.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; rows appear only after initData's response.
        addressAdapter = new AddressAdapter(mContext, null);
        addressAdapter.setOnAddressListener(this);
        rv_address.setAdapter(addressAdapter);
        rv_address.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        initData();
    }

    private void initData() {
        mHttpUtil.getMByTypeMID(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                List<MemberAddressModel> mamData = new Gson()
                        .fromJson(data, new TypeToken<List<MemberAddressModel>>() {
                        }.getType());
                // A null or empty result leaves the adapter's current rows as they are instead of
                // clearing them.
                if (mamData != null && mamData.size() > 0) {
                    addressAdapter.setData(mamData);
                }
            }
        }, "addresslist", mSession.getMID());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_back:
                finish();
                break;
            case R.id.bar_right:
                NewAddressActivity.start(mContext);
                break;
        }
    }

    /**
     * Runs on the main thread because it triggers adapter updates. This activity also receives its
     * own 20002 post from onChooseAddress, which the 10001 check ignores.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel eventModel) {
        if (eventModel != null && eventModel.getInteger() == 10001) {
            initData();
        }
    }

    @Override
    public void onChooseAddress(MemberAddressModel mamData) {
        // In the default mode (0) a tap does nothing. Only 20002 sends the chosen address back and
        // closes the screen.
        if (addressType == 20002) {
            EventModel eventModel = new EventModel();
            eventModel.setInteger(20002);
            eventModel.setMamData(mamData);
            EventBus.getDefault().post(eventModel);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in init so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
