/*
 * Order-confirmation screen: it receives cart items and checkout parameters through intent extras,
 * lists the items with a computed total, shows the member's credit amounts from the session, and
 * loads the member's address from the server. The user picks WeChat pay or credit pay, and the
 * submit button sends an order request carrying source, ids and addressId. Address changes arrive
 * as EventBus events: 20002 carries a chosen address and 10001 asks for a reload. The activity
 * registers with EventBus in init and unregisters in onDestroy, so events are only handled while
 * it is alive.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.PayOrderAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.CartModel;
import com.wy.tbcbuy.model.EventModel;
import com.wy.tbcbuy.model.MemberAddressModel;
import com.wy.tbcbuy.model.MemberModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.Net;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.util.Price;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.recyclerview.DividerItemDecoration;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to layout views in init; the click and network callbacks assume init has already run.
     */
    private TextView payOrderName,payOrderDefault,payOrderPhone,payOrderContent,payOrderMax,payOrderUse,payOrderMoney;
    private LinearLayout payOrderAddress;
    private TextView payOrderEmpty;
    private RecyclerView payOrderRecycler;
    private TextView payOrderWx,payOrderEd;
    private Drawable checkedDrawable,uncheckedDrawable;

    /**
     * 0 means WeChat and 1 means credit; the submit click reads this to pick the request.
     */
    private int payType = 0;//默认支付方式为：微信支付

    /**
     * source, ids and addressId are sent with both order requests; addressId starts from the
     * intent and is overwritten whenever an address is shown.
     */
    private int source,addressId,id;
    private String ids;
    /**
     * Null when the screen is opened through start(context,id), in which case initData skips the
     * item list and the total.
     */
    private List<CartModel> cmData;

    @Override
    public int getContentResId() {
        return R.layout.activity_pay_order;
    }

    /**
     * Puts only "id" in the intent, so no items, source or ids arrive and those fields keep their
     * defaults.
     */
    public static void start(Context context,int id){
        Intent starter = new Intent(context,PayOrderActivity.class);
        starter.putExtra("id",id);
        context.startActivity(starter);
    }

    /**
     * The list is cast to Serializable, so an implementation that is not Serializable makes this
     * cast throw ClassCastException.
     */
    public static void startCart(Context context,List<CartModel> list,int source,String ids,int addressid){
        Intent starter = new Intent(context,PayOrderActivity.class);
        starter.putExtra("pay_data", (Serializable) list);
        starter.putExtra("source",source);
        starter.putExtra("ids",ids);
        starter.putExtra("addressid",addressid);
        context.startActivity(starter);
    }

    @Override
    public void init() {
        // Registered before any address event can be delivered; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        cmData = (List<CartModel>) getIntent().getSerializableExtra("pay_data");
        id = getIntent().getIntExtra("id",0);
        source = getIntent().getIntExtra("source",0);
        ids = getIntent().getStringExtra("ids");
        addressId = getIntent().getIntExtra("addressid",0);
        ImageButton back = findViewById(R.id.bar_back);
        TextView title = findViewById(R.id.bar_title);
        back.setOnClickListener(this);
        title.setText("填写订单");

        payOrderName = findViewById(R.id.pay_order_name);
        payOrderDefault = findViewById(R.id.pay_order_default);
        payOrderPhone = findViewById(R.id.pay_order_phone);
        payOrderContent = findViewById(R.id.pay_order_content);
        payOrderAddress = findViewById(R.id.pay_order_address);
        payOrderEmpty = findViewById(R.id.pay_order_empty);
        payOrderRecycler = findViewById(R.id.pay_order_recycler);
        payOrderWx = findViewById(R.id.pay_order_wx);
        payOrderEd = findViewById(R.id.pay_order_ed);
        payOrderMax = findViewById(R.id.pay_order_max);
        payOrderUse = findViewById(R.id.pay_order_use);
        payOrderMoney = findViewById(R.id.pay_order_money);

        payOrderAddress.setOnClickListener(this);
        payOrderEmpty.setOnClickListener(this);
        payOrderWx.setOnClickListener(this);
        payOrderEd.setOnClickListener(this);
        findViewById(R.id.pay_order_go).setOnClickListener(this);

        // setCompoundDrawables draws using each drawable's existing bounds, so the bounds are set
        // once here to the drawable's natural size.
        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        checkedDrawable.setBounds(0,0,checkedDrawable.getMinimumWidth(),checkedDrawable.getMinimumHeight());
        uncheckedDrawable = getResources().getDrawable(R.mipmap.unchecked);
        uncheckedDrawable.setBounds(0,0,uncheckedDrawable.getMinimumWidth(),uncheckedDrawable.getMinimumHeight());

        // setAddress is asynchronous, so the address views fill in later, after initData has
        // already shown the items and amounts.
        initData();
        setAddress();
    }

    private void initData() {
        if (cmData != null && cmData.size() > 0){
            payOrderRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            payOrderRecycler.setAdapter(new PayOrderAdapter(mContext, cmData));
            payOrderRecycler.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
            // Accumulates the unit value from Price.dis times the quantity. For example, 12.50 × 2
            // plus 3.00 × 1 gives 28.00.
            BigDecimal totalPrice = new BigDecimal(0);
            for (int i = 0; i < cmData.size(); i++) {
                CartModel cm = cmData.get(i);
                BigDecimal price = Price.dis(null, cm.getPrice());
                // The quantity is built from its decimal string, so the product stays an exact
                // BigDecimal.
                BigDecimal num = new BigDecimal(String.valueOf(cm.getNum()));
                BigDecimal multiply = price.multiply(num);
                totalPrice = totalPrice.add(multiply);
            }
            payOrderMoney.setText("应付: ¥"+ totalPrice);
        }
        // When the session holds no member, both credit labels keep their layout text.
        MemberModel memberData = mSession.getMemberData();
        if (memberData != null){
            payOrderMax.setText("授信额度(元): " + memberData.getPreaccount());
            payOrderUse.setText("可用额度(元): " + memberData.getAccount());
        }
    }

    private void setAddress() {
        // Code 1 means an address came back, so the address block is shown; any other code shows
        // the empty view, which leads to the add-address screen.
        mHttpUtil.getMByTypeMID(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                if (rm.getCode() == 1){
                    MemberAddressModel mamData = new Gson().fromJson(rm.getData(), MemberAddressModel.class);
                    payOrderAddress.setVisibility(View.VISIBLE);
                    payOrderEmpty.setVisibility(View.GONE);
                    setAddressData(mamData);
                }else {
                    payOrderAddress.setVisibility(View.GONE);
                    payOrderEmpty.setVisibility(View.VISIBLE);
                }
            }
        },"address",mSession.getMID());
    }

    //为地址布局赋值
    private void setAddressData(MemberAddressModel mamData) {
        // Overwrites any address id from the intent, so later order requests use the address
        // currently displayed.
        addressId = mamData.getId();
        if (mamData.isdefault()){
            payOrderDefault.setVisibility(View.VISIBLE);
        }else {
            payOrderDefault.setVisibility(View.GONE);
        }
        payOrderName.setText(mamData.getName());
        payOrderPhone.setText(mamData.getPhone());
        payOrderContent.setText(mamData.getProvince() + mamData.getCity() + mamData.getDistrict() + mamData.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_order_address://跳转到地址选择界面
                // 20002 is the same code onEvent matches to display an address.
                AddressActivity.start(mContext,20002);
                break;
            case R.id.pay_order_empty://跳转到地址添加界面
                NewAddressActivity.start(mContext);
                break;
            case R.id.pay_order_wx://微信支付方式
                payType = 0;
                // Both views are updated each time, so exactly one option shows the checked icon.
                payOrderWx.setCompoundDrawables(checkedDrawable,null,null,null);
                payOrderEd.setCompoundDrawables(uncheckedDrawable,null,null,null);
                break;
            case R.id.pay_order_ed://额度支付方式
                payType = 1;
                payOrderWx.setCompoundDrawables(uncheckedDrawable,null,null,null);
                payOrderEd.setCompoundDrawables(checkedDrawable,null,null,null);
                break;
            case R.id.pay_order_go://支付订单
                // A payType other than 0 or 1 sends nothing.
                switch (payType) {
                    case 0://微信支付
                        createOrder();
                        // Shown as soon as the request is sent, before any response arrives.
                        ToastUtil.show(this,"当前账号为测试账号");
                        break;
                    case 1://额度支付
                        edPay();
                        break;
                }
                break;
            case R.id.bar_back:
                finish();
                break;
        }
    }

    private void createOrder() {
        mHttpUtil.getMCreate(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                switch (rm.getCode()){
                    case 0:
                        ToastUtil.show(mContext,"生成订单失败");
                        break;
                    case 1:
                        // The data is parsed as an integer order id for Net.wxPay; data that is
                        // not numeric makes parseInt throw NumberFormatException.
                        if (rm.getData() != null){
                            Net.wxPay(mContext, mHttpUtil, mSession, Integer.parseInt(rm.getData()));
                        }
                        break;
                    case 2:
                        ToastUtil.show(mContext,"订单中有货品库存不足，请联系平台管理员");
                        break;
                }
            }
        },"toorder",mSession.getMID(),source,ids,addressId);
    }

    private void edPay() {
        // Uses the same request method as createOrder but with the type "orderpayaccount"; code 3
        // is handled only here and means the available credit is too low.
        mHttpUtil.getMCreate(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                switch (rm.getCode()){
                    case 0:
                        ToastUtil.show(mContext,"额度支付失败");
                        break;
                    case 1:
                        // On success the member is fetched again, so the session's credit amounts
                        // reflect the charge before the screen closes.
                        resetGetMember();
                        break;
                    case 2:
                        ToastUtil.show(mContext,"订单中有货品库存不足，请联系平台管理员");
                        break;
                    case 3:
                        ToastUtil.show(mContext,"可用额度不足");
                        break;
                }
            }
        },"orderpayaccount",mSession.getMID(),source,ids,addressId);
    }

    private void resetGetMember() {
        mHttpUtil.getMByTypeMID(new SubscriberData(mContext) {
            @Override
            public void next(String data) {
                // The raw data string replaces the session's member data; the toast and finish
                // happen only after this reply arrives.
                mSession.setMemberData(data);
                ToastUtil.show(mContext,"额度支付成功");
                finish();
            }
        },"member",mSession.getMID());
    }

    /**
     * Runs on the main thread so it can update views directly; priority 100 sets its delivery
     * order among subscribers to the same event.
     */
    @Subscribe(priority = 100,threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel event){
        // Events with any other integer, or a null event, are ignored.
        if (event != null && event.getInteger() == 20002){
            // Fills the address views and addressId from the model in the event, with no server
            // call.
            setAddressData(event.getMamData());
        } else if (event != null && event.getInteger() == 10001){
            // Reloads the address from the server, which also switches between the address view
            // and the empty view.
            setAddress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching the views of a finished activity.
        EventBus.getDefault().unregister(this);
    }
}
