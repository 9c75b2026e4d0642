/*
 * Binds each order to a row showing its id, its total, a nested list of its items, and a status
 * label with up to two action buttons. The buttons are chosen from orderstate, paystate and
 * distributestate. convert fills the row through setStateButton and registers this adapter for
 * taps on the row root and both buttons. onClick reads the same three values again to decide what
 * a tap does. Cancelling, deleting, confirming receipt and asking for after-sales go through
 * changeOrderDialog, whose positive answer calls getMChangeOrder; that sends the request and
 * removes the row when the reply code is 1.
 */
package com.wy.tbcbuy.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.listener.OnPositionListener;
import com.wy.tbcbuy.model.OrderDetModel;
import com.wy.tbcbuy.model.OrderModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.Net;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.dialog.OrderDialog;
import com.wy.tbcbuy.ui.mine.OrderDetailActivity;
import com.wy.tbcbuy.util.ClashUtil;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.popupwindow.OnPositiveListener;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;
import com.wy.tbcbuy.widget.recyclerview.RecyclerHolder;
import com.wy.tbcbuy.widget.recyclerview.RecyclerListener;

import java.util.List;

public class OrderAdapter extends RecyclerAdapter<OrderModel> implements RecyclerListener.OnClickListener<RecyclerHolder> {

    /**
     * Optional callback told the tapped position when a row opens its details; while null, opening
     * details still works but nobody is told.
     */
    private OnPositionListener onPositionListener;

    public void setOnPositionListener(OnPositionListener onPositionListener) {
        this.onPositionListener = onPositionListener;
    }

    public OrderAdapter(Context context, List<OrderModel> datas) {
        super(context, datas, R.layout.item_order);
    }

    @Override
    public void convert(RecyclerHolder holder, OrderModel model) {

        //设置recyclerview
        RecyclerView orderRecycler = holder.findViewById(R.id.order_recycler);
        List<OrderDetModel> dets = model.getDets();
        // The nested list gets a layout manager and adapter only when the order has items. With
        // null or empty dets, a recycled row's previous adapter is taken off.
        if (dets != null && dets.size() > 0) {
            orderRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            orderRecycler.setAdapter(new OrderDetAdapter(mContext, dets));
        } else {
            orderRecycler.setAdapter(null);
        }

        //设置订单数据
        holder.setTvText(R.id.order_number, "订单编号: " + model.getId());
        holder.setTvText(R.id.order_money, "应付: ¥" + model.getTotalprice());

        //获取订单的各种状态值
        setStateButton(holder, model);
        LinearLayout orderRoot = holder.findViewById(R.id.order_root);
        ClashUtil.solveRecyclerAndParent(orderRecycler, orderRoot);
        // One listener covers three ids and onClick tells them apart by v.getId(), so an id added
        // here also needs a case there.
        holder.setOnClickListener(this, R.id.order_root, R.id.order_black, R.id.order_orange);
    }

    @Override
    public void onClick(View v, int position, RecyclerHolder holder) {
        // The position indexes mData directly, and the state is read from the model rather than
        // from the button text the row shows.
        OrderModel model = mData.get(position);
        int orderstate = model.getOrderstate();
        int paystate = model.getPaystate();
        int distributestate = model.getDistributestate();
        switch (v.getId()) {
            case R.id.order_root:
                OrderDetailActivity.start(mContext, model.getId());
                if (onPositionListener != null) {
                    onPositionListener.onPosition(position);
                }
                break;
            // The black button acts only in the two states where setStateButton shows it: unpaid
            // (0/0) means cancel, and orderstate 3 means delete. Any other combination falls
            // through both ifs and does nothing.
            case R.id.order_black:
                if (orderstate == 0 && paystate == 0) {//待付款——取消订单
                    changeOrderDialog("ordercancel", position);
                } else if (orderstate == 3) {//已取消——删除订单
                    changeOrderDialog("orderdel", position);
                }
                break;
            case R.id.order_orange:
                // Net.wxPay gets the shared http util, the session and the order id, and the toast
                // follows at once whatever the payment outcome.
                if (orderstate == 0 && paystate == 0) {//代付款——去付款
                    Net.wxPay(mContext,mHttpUtil,mSession,model.getId());
                    ToastUtil.show(mContext, "当前账号为测试账号");
                } else if (orderstate == 1 && paystate == 2) {//已付款——待收货——确认收货
                    // distributestate 1 sends ordertake and 2 sends orderreturn, matching the
                    // "确认收货" and "申请售后" labels. Value 0 hides the button, and any other value does
                    // nothing.
                    switch (distributestate) {
                        case 1:
                            changeOrderDialog("ordertake",position);
                            break;
                        case 2:
                            changeOrderDialog("orderreturn",position);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 改变我的订单
     *
     * @param type 判断
     * @param position 位置
     */
    private void changeOrderDialog(String type, int position) {
        // A type not in the switch leaves hint empty, so the dialog is built with no question
        // text.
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
        // The dialog only gets the listener here; the request is sent from onPositive alone, so
        // declining sends nothing.
        OrderDialog orderDialog = new OrderDialog(mContext, hint);
        orderDialog.setOnPositiveListener(new OnPositiveListener() {
            @Override
            public void onPositive() {
                getMChangeOrder(type, position);
            }
        });
    }

    /**
     * 改变我的订单
     *
     * @param type      判断
     * @param position  位置
     */
    private void getMChangeOrder(final String type, final int position) {
        // The type string goes to getMOrder as the operation name, together with the session's
        // member id and the order id. The order id is read from mData before the request goes out.
        mHttpUtil.getMOrder(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                if (rm != null) {
                    // Only code 1 counts as success; a null reply or any other code leaves the
                    // list unchanged and shows no toast.
                    if (rm.getCode() == 1) {
                        // All four operations drop the row locally rather than reloading the list,
                        // so a confirmed receipt also takes the order off this list.
                        removeItem(position);
                        switch (type) {
                            case "ordercancel":
                                ToastUtil.show(mContext, "订单取消成功");
                                break;
                            case "orderdel":
                                ToastUtil.show(mContext, "订单删除成功");
                                break;
                            case "ordertake":
                                ToastUtil.show(mContext, "订单收货成功");
                                break;
                            case "orderreturn":
                                ToastUtil.show(mContext, "订单已申请售后");
                                break;
                        }
                    }
                }
            }
        }, type, mSession.getMID(), mData.get(position).getId());
    }

    /**
     * 设置状态按钮
     *
     * @param holder 持有者
     * @param model  对象
     */
    private void setStateButton(RecyclerHolder holder, OrderModel model) {
        // Each branch below sets the state text and colour and the visibility of both buttons.
        // Combinations matched by none, such as orderstate 2, leave the three views as the
        // previous bind set them.
        TextView orderState = holder.findViewById(R.id.order_state);
        TextView orderBlack = holder.findViewById(R.id.order_black);
        TextView orderOrange = holder.findViewById(R.id.order_orange);

        int orderstate = model.getOrderstate();
        int paystate = model.getPaystate();
        int distributestate = model.getDistributestate();

        //待付款
        if (orderstate == 0 && paystate == 0) {
            orderState.setText("待付款");
            orderState.setTextColor(mContext.getResources().getColor(R.color.orange7));
            orderBlack.setText("取消订单");
            orderOrange.setText("去付款");
            orderBlack.setVisibility(View.VISIBLE);
            orderOrange.setVisibility(View.VISIBLE);
        } else if (orderstate == 1 && paystate == 2) {//已付款
            // distributestate 0 is paid with no buttons, 1 is awaiting receipt with the orange
            // confirm button, and 2 is received with the orange after-sales button. Any other
            // value changes nothing.
            switch (distributestate) {
                case 0:
                    orderState.setText("已付款");
                    orderState.setTextColor(mContext.getResources().getColor(R.color.gray9));
                    orderBlack.setVisibility(View.GONE);
                    orderOrange.setVisibility(View.GONE);
                    break;
                case 1:
                    orderState.setText("待收货");
                    orderState.setTextColor(mContext.getResources().getColor(R.color.orange7));
                    orderOrange.setText("确认收货");
                    orderBlack.setVisibility(View.GONE);
                    orderOrange.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    orderState.setText("已收货");
                    orderState.setTextColor(mContext.getResources().getColor(R.color.gray9));
                    orderOrange.setText("申请售后");
                    orderBlack.setVisibility(View.GONE);
                    orderOrange.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (orderstate == 3) {
            orderState.setText("已取消");
            orderState.setTextColor(mContext.getResources().getColor(R.color.gray9));
            orderBlack.setText("删除订单");
            orderBlack.setVisibility(View.VISIBLE);
            orderOrange.setVisibility(View.GONE);
        } else if (orderstate == 5) {
            orderState.setText("已售后");
            orderState.setTextColor(mContext.getResources().getColor(R.color.gray9));
            orderBlack.setVisibility(View.GONE);
            orderOrange.setVisibility(View.GONE);
        }
    }

}
