/*
 * Receives a WeChat payment result and shows it on a result screen. init creates the WeChat API
 * object and binds the bar and result views, then hands the launching intent to the API, which
 * calls back onResp. onNewIntent does the same for later intents. A communication error keeps the
 * screen with a fail icon, while cancel or success open the order list and close the activity.
 */
package com.wy.tbcbuy.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.mine.OrderActivity;
import com.wy.tbcbuy.util.ToastUtil;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    private IWXAPI api;
    private ImageButton barBack;
    private ImageView resultIcon;
    private Button resultBack;

    @Override
    public int getContentResId() {
        return R.layout.pay_result;
    }

    @Override
    public void init() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barTitle.setText("支付结果");
        barBack.setVisibility(View.GONE);
        barBack.setOnClickListener(this);
        resultIcon = findViewById(R.id.result_icon);
        resultBack = findViewById(R.id.result_back);
        resultBack.setOnClickListener(this);
        // Runs last because onResp touches barBack, resultIcon and resultBack, which must already
        // be bound.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent return it rather than the intent that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type, and pay codes other than the three below, leave the screen
        // unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //支付回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                // On failure the hidden bar back button is shown as the way to leave, and the
                // result button is hidden.
                barBack.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.mipmap.fail);
                resultBack.setVisibility(View.GONE);
                ToastUtil.show(mContext, "未能成功调起微信支付");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // Cancel and success both open OrderActivity with 0 before finishing.
                OrderActivity.start(mContext, 0);
                ToastUtil.show(mContext, "取消支付");
                finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                OrderActivity.start(mContext, 0);
                resultIcon.setImageResource(R.mipmap.success);
                resultBack.setVisibility(View.VISIBLE);
                ToastUtil.show(mContext, "支付成功");
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_back:
                finish();
                break;
            case R.id.result_back:
                // Opens the main screen without calling finish, unlike the bar back button.
                MainActivity.start(mContext);
                break;
        }
    }
}
