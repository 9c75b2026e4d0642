/*
 * Subscriber that shows a loading dialog while a request runs and passes the ReturnMsg's data
 * string to next according to its code. onStart sends message 1 to the ProgressDialog handler;
 * onCompleted or onError sends message 2 once and then drops the handler. The dialog stays open
 * across onNext and closes only when the stream ends. An optional IRecyclerSwipe is told when the
 * list is empty, when there is no more data and when to hide its swipe loader.
 */
package com.wy.tbcbuy.net.util;

import android.content.Context;

import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.util.ToastUtil;
import com.wy.tbcbuy.widget.recyclerview.IRecyclerSwipe;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

//显示加载框并处理返回数据的Subscriber
public abstract class SubscriberData extends Subscriber<ReturnMsg> implements ProgressCancel{

    private Context context;
    private ProgressDialog handler;
    private IRecyclerSwipe iRecyclerSwipe;

    public SubscriberData(Context context) {
        this(context, null);
    }

    public SubscriberData(Context context, IRecyclerSwipe iRecyclerSwipe) {
        this.context = context;
        this.iRecyclerSwipe = iRecyclerSwipe;
        handler = new ProgressDialog(context, this, true);
    }

    //消息1：显示加载框
    private void showProgressDialog() {
        if (handler != null)
            handler.obtainMessage(1).sendToTarget();
    }

    //消息2：关闭加载框
    private void dismissProgressDialog() {
        // Nulling handler means a later onError or onCompleted cannot send a second dismiss.
        if (handler != null) {
            handler.obtainMessage(2).sendToTarget();
            handler = null;
        }
    }

    @Override
    public void onStart() {
        // Runs on the thread that called subscribe, before the io switch in HttpUtil; the message
        // is queued to the handler rather than shown directly.
        showProgressDialog();
        super.onStart();
    }

    @Override
    public void onCompleted() {
        if (iRecyclerSwipe != null) iRecyclerSwipe.hideSwipeLoading();
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        if (iRecyclerSwipe != null) iRecyclerSwipe.hideSwipeLoading();
        if (e instanceof SocketTimeoutException) {
            ToastUtil.show(context,"网络连接超时！");
        } else if (e instanceof ConnectException) {
            ToastUtil.show(context,"网络连接异常！");
        } else {
            ToastUtil.show(context,"error:" + e.getMessage());
        }
        dismissProgressDialog();
    }

    @Override
    public void onNext(ReturnMsg rm) {

        if (rm == null) {
            if (iRecyclerSwipe != null) iRecyclerSwipe.setEmpty();
        } else {
            // Same code rules as SubscriberAuto: 0 means empty, 1 and 2 deliver non-null data, and
            // 2 also marks no more data; other codes are ignored.
            if (rm.getCode() == 0) {
                if (iRecyclerSwipe != null) iRecyclerSwipe.setEmpty();
            } else if (rm.getCode() == 1 || rm.getCode() == 2) {//code为2时标记没有更多数据
                String data = rm.getData();
                if (data != null) next(data);
                if (rm.getCode() == 2 && iRecyclerSwipe != null) iRecyclerSwipe.setNoMore();
            }
        }
        if (iRecyclerSwipe != null) iRecyclerSwipe.hideSwipeLoading();
    }

    public abstract void next(String data);

    @Override
    public void onCancel() {
        // Unsubscribing stops all later callbacks, including the onCompleted that would otherwise
        // dismiss the dialog.
        if(!this.isUnsubscribed()){
            this.unsubscribe();
        }
    }
}
