/*
 * Changes the password of whichever kind of account is signed in. The two entries must be
 * non-empty and identical. The session flags then choose which request is sent, and all three
 * requests feed the same result handler, which shows a message and closes the screen only when the
 * returned code is 1.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.util.ToastUtil;

/**
 * Handles clicks on both the confirm button and the back button.
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText changePwd1, changePwd2;

    @Override
    public int getContentResId() {
        return R.layout.activity_change_pwd;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("修改密码");
        changePwd1 = findViewById(R.id.change_pwd_1);
        changePwd2 = findViewById(R.id.change_pwd_2);
        findViewById(R.id.change_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_confirm:
                // The entries are not trimmed, so leading or trailing spaces become part of the
                // password and must match exactly in both fields.
                String newPwd = changePwd1.getText().toString();
                String confirmPwd = changePwd2.getText().toString();
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.show(mContext, "请设置新密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtil.show(mContext, "请确认密码");
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtil.show(mContext, "两次输入的密码不一致");
                    return;
                }
                // The member check runs first, then the supplier check, then the driver check; the
                // first one that holds picks the request. If none holds, nothing is sent and no
                // message is shown.
                if (mSession.isLogin()) {
                    changeMember(newPwd);
                } else if (mSession.isGysLogin()) {
                    changeSupplier(newPwd);
                } else if (mSession.isYsjLogin()) {
                    changeDriver(newPwd);
                }
                break;
            case R.id.bar_back:
                finish();
                break;
        }
    }

    /**
     * Each of the three requests sends the "changepwd" action, the id for that account kind from
     * the session, and the new password.
     */
    private void changeMember(String pwd) {
        mHttpUtil.getMByChange(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                setChangeResult(rm);
            }
        }, "changepwd", mSession.getMID(), pwd);
    }

    private void changeSupplier(String pwd) {
        mHttpUtil.getSupplierByChange(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                setChangeResult(rm);
            }
        }, "changepwd", mSession.getGID(), pwd);
    }

    private void changeDriver(String pwd) {
        mHttpUtil.getDriverByChange(new SubscriberSms(mContext){
            @Override
            public void next(ReturnMsg rm) {
                setChangeResult(rm);
            }
        }, "changepwd", mSession.getYID(), pwd);
    }

    /**
     * Any code other than 1 leaves the screen open with the entries as they were, so the user can
     * try again.
     */
    private void setChangeResult(ReturnMsg rm) {
        if (rm.getCode() == 1) {
            ToastUtil.show(mContext, "修改成功");
            finish();
        }
    }

}
