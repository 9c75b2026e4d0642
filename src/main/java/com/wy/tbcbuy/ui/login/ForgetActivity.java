/*
 * Password reset screen: the user requests an SMS code for a phone number, then submits that code
 * with a new password. The verify button validates the phone, starts a countdown on itself and
 * calls sendCaptcha, which stores the code the server returns in captcha. The OK button re-checks
 * the phone and compares the typed code with captcha on the device. It then calls forgetMember,
 * whose reply goes through setForgetResult to a toast and, on success, closes the screen.
 * onDestroy cancels the countdown.
 */
package com.wy.tbcbuy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.util.CountDownTimerUtil;
import com.wy.tbcbuy.util.ToastUtil;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    private EditText forgetPhone;
    private EditText forgetCaptcha;
    private Button forgetVerify;
    private EditText forgetPassword;
    private Button forgetOk;
    /**
     * Created anew on each verify tap; onDestroy cancels only the one held here.
     */
    private CountDownTimerUtil countDownTimer;
    /**
     * Null until a send request returns code 1, so the code check on submit fails until then.
     */
    private String captcha;

    @Override
    public int getContentResId() {
        return R.layout.activity_forget;
    }

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ForgetActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("忘记密码");
        forgetPhone = findViewById(R.id.forget_phone);
        forgetCaptcha = findViewById(R.id.forget_captcha);
        forgetVerify = findViewById(R.id.forget_verify);
        forgetPassword = findViewById(R.id.forget_password);
        forgetOk = findViewById(R.id.forget_ok);
        forgetVerify.setOnClickListener(this);
        forgetOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:
                finish();
                break;
            case R.id.forget_verify:
                String phone=forgetPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(mContext, "请输入手机号");
                    return;
                }
                // The phone must be exactly 11 characters after trimming; its content is not
                // checked for digits.
                if (phone.length()!=11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                    return;
                }

                // 60000 ms in total with a 1000 ms tick. It is started before the request, so the
                // button counts down whatever the send result is.
                countDownTimer = new CountDownTimerUtil(forgetVerify, 60000, 1000);
                countDownTimer.start();
                sendCaptcha(phone);
                break;
            case R.id.forget_ok:
                String phone1 = forgetPhone.getText().toString().trim();
                String code = forgetCaptcha.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are kept, unlike
                // phone and code.
                String password = forgetPassword.getText().toString();
                if (TextUtils.isEmpty(phone1)) {
                    ToastUtil.show(mContext, "请输入手机号");
                    return;
                }
                if (phone1.length()!=11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(mContext, "请输入验证码");
                    return;
                }
                // The code is checked locally against the value from sendCaptcha, and only phone
                // and password are sent on. A null captcha makes equals return false, so the
                // wrong-code toast shows.
                if(!code.equals(captcha)){
                    ToastUtil.show(mContext,"验证码输入错误");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(mContext, "请输入密码");
                    return;
                }
                forgetMember(phone1, password);
                break;
        }
    }

    private void forgetMember(String phone, String password) {
        mHttpUtil.getMByForget(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                setForgetResult(rm);
            }
        }, "forgetpwd", phone, password);
    }
    /**
     * Same request shape as forgetMember, routed through getSupplierByForget, with its reply
     * handled by the same setForgetResult.
     */
    private void forgetSupplier(String phone, String password) {
        mHttpUtil.getSupplierByForget(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                setForgetResult(rm);
            }
        }, "forgetpwd", phone, password);
    }
    /**
     * Driver variant of the same call, through getDriverByForget.
     */
    private void forgetDriver(String phone, String password) {
        mHttpUtil.getDriverByForget(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                setForgetResult(rm);
            }
        }, "forgetpwd", phone, password);
    }

    /**
     * Maps the reply code to a toast, preferring the server's info text over the built-in default:
     * 0 is failure, 1 is success and closes the screen, 2 is phone not found. Any other code shows
     * nothing.
     */
    private void setForgetResult(ReturnMsg rm) {
        switch (rm.getCode()) {
            case 0:
                ToastUtil.show(mContext, TextUtils.isEmpty(rm.getInfo()) ? "修改失败" : rm.getInfo());
                break;
            case 1:
                ToastUtil.show(mContext, TextUtils.isEmpty(rm.getInfo()) ? "修改成功" : rm.getInfo());
                finish();
                break;
            case 2:
                ToastUtil.show(mContext, TextUtils.isEmpty(rm.getInfo()) ? "手机号不存在" : rm.getInfo());
                break;
        }
    }

    /**
     * Requests a code of type "forgetcode"; on code 1 the reply data becomes captcha, which the OK
     * handler compares against.
     */
    private void sendCaptcha(String phone) {
        mHttpUtil.getMByTypePhone(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                switch (rm.getCode()) {
                    case 0:
                        ToastUtil.show(mContext, TextUtils.isEmpty(rm.getInfo()) ? "验证码发送失败" : rm.getInfo());
                        break;
                    case 1:
                        ToastUtil.show(mContext, TextUtils.isEmpty(rm.getInfo()) ? "验证码已发送" : rm.getInfo());
                        captcha=rm.getData();
                        break;
                    case 2:
                        ToastUtil.show(mContext, TextUtils.isEmpty(rm.getInfo()) ? "该手机号已存在" : rm.getInfo());
                        break;
                }
            }
        },"forgetcode",phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null unless verify was tapped, since the timer is only created there.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
