/*
 * Settings screen with three actions: change the password, check for a new version and log out.
 * Both the password and logout actions count the user as logged in when any of the session's three
 * login checks is true.
 */
package com.wy.tbcbuy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.net.Net;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.util.ToastUtil;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getContentResId() {
        return R.layout.activity_set;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);

        barBack.setOnClickListener(this);

        barTitle.setText("设置");

        findViewById(R.id.set_pwd).setOnClickListener(this);
        findViewById(R.id.set_version).setOnClickListener(this);
        findViewById(R.id.set_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_pwd:
                // With none of the three logins active, the user is sent to the login screen
                // instead of the password form.
                if (!mSession.isLogin() && !mSession.isGysLogin() && !mSession.isYsjLogin())
                    LoginActivity.start(mContext);
                else ChangePwdActivity.start(mContext);
                break;

            case R.id.set_version:
                Net.checkVersion(mContext, mHttpUtil, true);
                break;

            case R.id.set_exit:
                if (!mSession.isLogin() && !mSession.isGysLogin() && !mSession.isYsjLogin())
                    ToastUtil.show(mContext, "您当前未登录");
                else {
                    // The main screen is started before all three kinds of stored login data are
                    // removed, and then this screen closes.
                    MainActivity.start(mContext);
                    mSession.removeMemberData();
                    mSession.removeGysData();
                    mSession.removeYsjData();
                    finish();
                }
                break;

            case R.id.bar_back:
                finish();
                break;
        }
    }
}
