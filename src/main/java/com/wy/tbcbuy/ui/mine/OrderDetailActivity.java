/*
 * Shows one order fetched by its id and offers the actions its state allows. start puts the id in
 * the intent, and init reads it, binds the views and calls initData. initData requests "order",
 * parses the JSON with Gson, and fills in the address, items, time, payment type and amounts.
 * setStateButton stores orderstate, paystate and distributestate in fields and sets the status
 * text and the two buttons; onClick reads those same fields to choose an action. Cancel, delete,
 * confirm-receipt and after-sales go through changeOrderDialog, whose positive callback calls
 * getMChangeOrder with the action name as the request type; payment goes to Net.wxPay.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.adapter.OrderDetAdapter;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.MemberAddressModel;
import com.wy.tbcbuy.model.OrderDetModel;
import com.wy.tbcbuy.model.OrderModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.Net;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.dialog.OrderDialog;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderDetailName;
    private TextView orderDetailAddress;
    private TextView orderDetailNumber;
    private TextView orderDetailState;
    private RecyclerView orderDetailRecycler;
    private TextView orderDetailTime;
    private TextView orderDetailPay;
    private TextView orderDetailSum;
    private TextView orderDetailYun;
    private TextView orderDetailTotal;
    private TextView orderDetailBlack;
    private TextView orderDetailOrange;

    /**
     * Order id taken from the intent, or 0 if absent; it is sent with every request.
     */
    private int id;
    /**
     * These are copied from the server model by setStateButton. Until the reply arrives all three
     * are 0, which onClick reads as the pending-payment case.
     */
    private int orderstate;
    private int paystate;
    private int distributestate;

    @Override
    public int getContentResId() {
        return R.layout.activity_order_detail;
    }

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        id = getIntent().getIntExtra("id", 0);
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("订单详情");

        orderDetailName = findViewById(R.id.order_detail_name);
        orderDetailAddress = findViewById(R.id.order_detail_address);
        orderDetailNumber = findViewById(R.id.order_detail_number);
        orderDetailState = findViewById(R.id.order_detail_state);
        orderDetailRecycler = findViewById(R.id.order_detail_recycler);
        orderDetailTime = findViewById(R.id.order_detail_time);
        orderDetailPay = findViewById(R.id.order_detail_pay);
        orderDetailSum = findViewById(R.id.order_detail_sum);
        orderDetailYun = findViewById(R.id.order_detail_yun);
        orderDetailTotal = findViewById(R.id.order_detail_total);
        LinearLayout orderDetailScore = findViewById(R.id.order_detail_score);
        TextView orderDetailScoreValue = findViewById(R.id.order_detail_score_value);
        orderDetailBlack = findViewById(R.id.order_detail_black);
        orderDetailOrange = findViewById(R.id.order_detail_orange);
        orderDetailBlack.setOnClickListener(this);
        orderDetailOrange.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mHttpUtil.getMOrder(new SubscriberData(mContext) {
            @Override
            public void next(String s) {
                // The raw reply string is parsed directly into OrderModel. A null result leaves
                // every view as the layout set it.
                OrderModel omData = new Gson().fromJson(s, OrderModel.class);
                if (omData != null) {
                    MemberAddressModel address = omData.getAddress();
                    if (address != null) {
                        // Name and phone share one line. The address joins province, city,
                        // district and street with no separators between them.
                        orderDetailName.setText(address.getName() + "    " + address.getPhone());
                        orderDetailAddress.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress());
                    }
                    orderDetailNumber.setText("订单编号: " + omData.getId());
                    // This sets the state fields that onClick tests, so button taps only reflect
                    // the real order after this call.
                    setStateButton(omData);
                    List<OrderDetModel> dets = omData.getDets();
                    // The list gets a layout manager and adapter only when it has items. A null or
                    // empty list leaves the recycler with neither.
                    if (dets != null && dets.size() > 0) {
                        //订单内容
                        orderDetailRecycler.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this.mContext));
                        orderDetailRecycler.setAdapter(new OrderDetAdapter(OrderDetailActivity.this.mContext, dets));
                    }
                    orderDetailTime.setText(omData.getCreatetime());
                    // Only pay types 0 (quota) and 2 (WeChat) set any text; any other value leaves
                    // the label unchanged.
                    switch (omData.getPaytype()) {
                        case 0:
                            orderDetailPay.setText("额度支付");
                            break;
                        case 2:
                            orderDetailPay.setText("微信支付");
                            break;
                    }
                    // Each amount is shown as a yuan sign followed by the model's value as it
                    // arrives, with no number formatting.
                    orderDetailSum.setText("¥" + omData.getProductprice());
                    orderDetailYun.setText("¥" + omData.getFee());
                    orderDetailTotal.setText("¥" + omData.getTotalprice());
                }
            }
        }, "order", mSession.getMID(), id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_black:
                // These conditions mirror setStateButton. Black means cancel when the order is
                // open and unpaid (0, 0), and delete when it is cancelled (orderstate 3). In any
                // other state the tap does nothing.
                if (orderstate == 0 && paystate == 0) {//取消订单
                    changeOrderDialog("ordercancel");
                } else if (orderstate == 3) {//删除订单
                    changeOrderDialog("orderdel");
                }
                break;
            case R.id.order_detail_orange:
                // Orange means pay when the order is open and unpaid. When orderstate is 1 and
                // paystate is 2, distributestate 1 means confirm receipt and 2 means after-sales;
                // distributestate 0 does nothing.
                if (orderstate == 0 && paystate == 0) {//微信支付
                    Net.wxPay(mContext, mHttpUtil, mSession, id);
                    ToastUtil.show(this, "当前账号为测试账号");
                } else if (orderstate == 1 && paystate == 2) {
                    switch (distributestate) {
                        case 1://确认收货
                            changeOrderDialog("ordertake");
                            break;
                        case 2://申请售后
                            changeOrderDialog("orderreturn");
                            break;
                    }
                }
                break;
            case R.id.bar_back:
                finish();
                break;
        }
    }

    /**
     * 修改订单状态
     */
    private void changeOrderDialog(final String type) {
        // type serves both as the key for the prompt text and as the request type sent later. An
        // unrecognised type leaves the prompt empty.
        String hint = "";
        switch (type) {
            case "ordercancel":
                hint = "您确定取消该订单吗？";
                break;
            case "orderdel":
                hint = "您确定删除该订单吗？";
                break;
            case "ordertake":
                hint = "您确定已经收到货吗？";
                break;
            case "orderreturn":
                hint = "您确定申请售后服务吗？";
                break;
        }
        // The request is sent only from the positive callback, so declining leaves the order
        // unchanged.
        OrderDialog orderDialog = new OrderDialog(mContext, hint);
        orderDialog.setOnPositiveListener(new OnPositiveListener() {
            @Override
            public void onPositive() {
                getMChangeOrder(type);
            }
        });
    }

    /**
     * 修改订单状态请求
     */
    private void getMChangeOrder(final String type) {
        // Reuses getMOrder with the action name in place of "order", plus the member ID and the
        // order id.
        mHttpUtil.getMOrder(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg s) {
                // On code 1 the matching success toast is shown and the screen closes. Any other
                // reply leaves it open, with no message from this code.
                if (s != null && s.getCode() == 1) {
                    switch (type) {
                        case "ordercancel":
                            ToastUtil.show(OrderDetailActivity.this.mContext, "订单取消成功");
                            break;
                        case "orderdel":
                            ToastUtil.show(OrderDetailActivity.this.mContext, "订单删除成功");
                            break;
                        case "ordertake":
                            ToastUtil.show(OrderDetailActivity.this.mContext, "订单收货成功");
                            break;
                        case "orderreturn":
                            ToastUtil.show(OrderDetailActivity.this.mContext, "订单已申请售后");
                            break;
                    }
                    OrderDetailActivity.this.finish();
                }
            }
        }, type, mSession.getMID(), id);
    }

    /**
     * Maps the state fields to a label, a colour and buttons. (0, 0) is pending payment, with
     * cancel and pay. For (1, 2), distributestate 0 means paid, 1 means awaiting receipt with
     * confirm, and 2 means received with after-sales. Orderstate 3 means cancelled, with delete,
     * and 5 means after-sales done. Any other combination leaves the views as they were.
     */
    private void setStateButton(OrderModel model) {
        orderstate = model.getOrderstate();
        paystate = model.getPaystate();
        distributestate = model.getDistributestate();
        if (orderstate == 0 && paystate == 0) {
            orderDetailState.setText("待付款");
            orderDetailState.setTextColor(mContext.getResources().getColor(R.color.orange7));
            orderDetailBlack.setText("取消订单");
            orderDetailOrange.setText("去付款");
            orderDetailBlack.setVisibility(View.VISIBLE);
            orderDetailOrange.setVisibility(View.VISIBLE);
        } else if (orderstate == 1 && paystate == 2) {
            switch (distributestate) {
                case 0:
                    orderDetailState.setText("已付款");
                    orderDetailState.setTextColor(mContext.getResources().getColor(R.color.gray9));
                    // Each case here sets both buttons' visibility, so a button shown for an
                    // earlier state cannot stay visible by mistake.
                    orderDetailBlack.setVisibility(View.GONE);
                    orderDetailOrange.setVisibility(View.GONE);
                    break;
                case 1:
                    orderDetailState.setText("待收货");
                    orderDetailState.setTextColor(mContext.getResources().getColor(R.color.orange7));
                    orderDetailOrange.setText("确认收货");
                    orderDetailBlack.setVisibility(View.GONE);
                    orderDetailOrange.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    orderDetailState.setText("已收货");
                    orderDetailState.setTextColor(mContext.getResources().getColor(R.color.gray9));
                    orderDetailOrange.setText("申请售后");
                    orderDetailBlack.setVisibility(View.GONE);
                    orderDetailOrange.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (orderstate == 3) {
            orderDetailState.setText("已取消");
            orderDetailState.setTextColor(mContext.getResources().getColor(R.color.gray9));
            orderDetailBlack.setText("删除订单");
            orderDetailBlack.setVisibility(View.VISIBLE);
            orderDetailOrange.setVisibility(View.GONE);
        } else if (orderstate == 5) {
            orderDetailState.setText("已售后");
            orderDetailState.setTextColor(mContext.getResources().getColor(R.color.gray9));
            orderDetailBlack.setVisibility(View.GONE);
            orderDetailOrange.setVisibility(View.GONE);
        }
    }

}
