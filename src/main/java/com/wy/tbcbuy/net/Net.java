/*
 * Static helpers that start a backend request and act on its reply in the subscriber's next()
 * callback. wxPay fetches the prepay fields of one order and hands them to the WeChat SDK as a
 * PayReq; checkVersion compares the server's version code with the installed one and offers a
 * download dialog. Neither returns a result; each reports through toasts or a dialog on the given
 * context, so that context must be able to show windows.
 */
package com.wy.tbcbuy.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.util.AppSession;
import com.wy.tbcbuy.util.ToastUtil;

import java.util.Map;

/**
 * Calls shared by several screens: WeChat pay of an order and the version check.
 */
public class Net {

    /** Same app id as wxapi.WXPayEntryActivity. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /** Gets the prepay parameters of the order from the server and hands them to WeChat. */
    public static void wxPay(final Context context, HttpUtil httpUtil, AppSession session, int orderId) {
        // The subscriber is passed together with "wxpay", the session's member id and the order
        // id; next() receives the reply.
        httpUtil.getMOrder(new SubscriberSms(context) {
            @Override
            public void next(ReturnMsg rm) {
                // Only code 1 with data goes on; otherwise the server's info is shown, or a fixed
                // message when info is null.
                if (rm.getCode() != 1 || rm.getData() == null) {
                    ToastUtil.show(context, rm.getInfo() != null ? rm.getInfo() : "获取支付信息失败");
                    return;
                }
                // data is a JSON object of strings read into a map; a key the reply lacks leaves
                // the matching PayReq field null.
                Map<String, String> p = new Gson().fromJson(rm.getData(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                // The SDK object is created and registered with WX_APP_ID, while the request's own
                // appId comes from the reply.
                IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
                api.registerApp(WX_APP_ID);
                PayReq req = new PayReq();
                req.appId = p.get("appid");
                req.partnerId = p.get("partnerid");
                req.prepayId = p.get("prepayid");
                req.packageValue = p.get("package");
                req.nonceStr = p.get("noncestr");
                req.timeStamp = p.get("timestamp");
                req.sign = p.get("sign");
                // A false return means the request was not handed to WeChat; this method does not
                // wait for the payment result.
                if (!api.sendReq(req)) ToastUtil.show(context, "未能成功调起微信支付");
            }
        }, "wxpay", session.getMID(), orderId);
    }

    /**
     * Compares the server's version with this build; offers the download of a newer one.
     * showLatest: also say so when this build is already the newest.
     */
    public static void checkVersion(final Context context, HttpUtil httpUtil, final boolean showLatest) {
        httpUtil.getCommByType(new SubscriberData(context) {
            @Override
            public void next(String data) {
                // v is null when data is null or empty, which the check below treats as no newer
                // version.
                JsonObject v = new Gson().fromJson(data, JsonObject.class);
                int current;
                try {
                    // If the installed package cannot be found, the check stops silently, even
                    // with showLatest.
                    current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                // Only a strictly greater code counts: server 12 against installed 12 gives no
                // dialog and, with showLatest, the up-to-date toast; 13 gives the dialog.
                if (v != null && v.has("versioncode") && v.get("versioncode").getAsInt() > current) {
                    // Missing versionname or content become empty strings, so the title is just
                    // the prefix and the message is blank.
                    String name = v.has("versionname") ? v.get("versionname").getAsString() : "";
                    String content = v.has("content") ? v.get("content").getAsString() : "";
                    new AlertDialog.Builder(context)
                            .setTitle("发现新版本 " + name)
                            .setMessage(content)
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens ApiService.DOWN_APK in whichever app handles
                                    // ACTION_VIEW for it; the negative button only closes the
                                    // dialog.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiService.DOWN_APK)));
                                }
                            })
                            .setNegativeButton("以后再说", null)
                            .show();
                } else if (showLatest) {
                    ToastUtil.show(context, "已是最新版本");
                }
            }
        }, "version");
    }
}
