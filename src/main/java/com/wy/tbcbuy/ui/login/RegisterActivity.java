/*
 * Runs the sign-up screen: the user picks one of three roles, requests an SMS code for an 11-digit
 * phone number, then submits phone, code, password and an optional referral code. init wires every
 * button to onClick, which dispatches on the view id. A send-code tap starts a 60-second countdown
 * on the button and calls sendCaptcha. That call stores the server's code in captcha. The submit
 * branch compares the typed code with captcha locally before register sends the request with the
 * current role, so the code has to arrive before submission can pass.
 */
package com.wy.tbcbuy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.ConfigModel;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberData;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.util.CountDownTimerUtil;
import com.wy.tbcbuy.util.DensityUtil;
import com.wy.tbcbuy.util.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button registerP, registerG, registerY, registerVerify;
    private EditText registerPhone, registerCaptcha, registerPassword, registerRecommend;
    private TextView registerTjm, registerClause;
    private LinearLayout registerCodeLinear;
    /**
     * Filled only when the send-code reply has code 1; until then it is null, so equals(null)
     * fails and submission stops with the wrong-code message.
     */
    private String captcha;
    /**
     * Kept so onDestroy can cancel it; it stays null if no send-code tap passed validation.
     */
    private CountDownTimerUtil countDownTimer;
    /**
     * Sent as the role argument of the registration request; 1 is the default and the only role
     * that keeps the referral row visible.
     */
    private int role = 1;

    @Override
    public int getContentResId() {
        return R.layout.activity_register;
    }

    /**
     * Opens the screen from any Context; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("注册");
        registerP = findViewById(R.id.register_p);
        registerG = findViewById(R.id.register_g);
        registerY = findViewById(R.id.register_y);
        registerPhone = findViewById(R.id.register_phone);
        registerCaptcha = findViewById(R.id.register_captcha);
        registerVerify = findViewById(R.id.register_verify);
        registerPassword = findViewById(R.id.register_password);
        registerTjm = findViewById(R.id.register_tjm);
        registerRecommend = findViewById(R.id.register_recommend);
        registerCodeLinear = findViewById(R.id.register_code_linear);
        Button registerOk = findViewById(R.id.register_ok);
        registerClause = findViewById(R.id.register_clause);
        registerP.setOnClickListener(this);
        registerG.setOnClickListener(this);
        registerY.setOnClickListener(this);
        registerVerify.setOnClickListener(this);
        registerOk.setOnClickListener(this);
        registerClause.setOnClickListener(this);
        initTjm();
        initClause();
    }

    /**
     * Styles only characters 0 to 3, the label before the line break, at 13dp converted to pixels
     * and in gray; the bracketed text after the newline keeps the TextView's own size and colour.
     */
    private void initTjm() {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("推荐码\n(客户填写)");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.dp2px(mContext, 13));
        spannableBuilder.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        spannableBuilder.setSpan(colorSpan, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        registerTjm.setText(spannableBuilder);
    }

    /**
     * Only the first 10 characters, the lead-in sentence, turn gray; the bracketed agreement title
     * keeps the TextView's default colour.
     */
    private void initClause() {
        SpannableString spannable = new SpannableString("点击注册即表示您同意 《淘板财注册服务协议》");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        spannable.setSpan(colorSpan, 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        registerClause.setText(spannable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each role branch sets role and swaps the left icons so exactly one button shows the
            // checked image.
            case R.id.register_p:
                role = 1;
                registerCodeLinear.setVisibility(View.VISIBLE);
                setRoleCheck(registerP, R.mipmap.checked);
                setRoleCheck(registerG, R.mipmap.unchecked);
                setRoleCheck(registerY, R.mipmap.unchecked);
                break;
            case R.id.register_g:
                role = 2;
                // Clearing before hiding means a referral code typed under role 1 is not sent
                // after switching to role 2 or 3.
                registerRecommend.setText("");
                registerCodeLinear.setVisibility(View.GONE);
                setRoleCheck(registerP, R.mipmap.unchecked);
                setRoleCheck(registerG, R.mipmap.checked);
                setRoleCheck(registerY, R.mipmap.unchecked);
                break;
            case R.id.register_y:
                role = 3;
                registerRecommend.setText("");
                registerCodeLinear.setVisibility(View.GONE);
                setRoleCheck(registerP, R.mipmap.unchecked);
                setRoleCheck(registerG, R.mipmap.unchecked);
                setRoleCheck(registerY, R.mipmap.checked);
                break;
            case R.id.register_verify:
                // Same phone checks as the submit branch, run here so no code is requested for an
                // empty or wrong-length number.
                String phone = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(mContext, "请输入手机号");
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                    return;
                }
                // 60000 ms total with a 1000 ms tick gives 60 ticks. It starts before the request,
                // so the button counts down even if sending fails.
                countDownTimer = new CountDownTimerUtil(registerVerify, 60000, 1000);
                countDownTimer.start();
                sendCaptcha(phone);
                break;
            case R.id.register_ok:
                String phoneValue = registerPhone.getText().toString().trim();
                String captchaValue = registerCaptcha.getText().toString().trim();
                // Not trimmed, unlike the other fields, so leading or trailing spaces become part
                // of the password.
                String pwdValue = registerPassword.getText().toString();
                String recommendValue = registerRecommend.getText().toString().trim();
                if (TextUtils.isEmpty(phoneValue)) {
                    ToastUtil.show(mContext, "请输入手机号");
                    return;
                }
                if (phoneValue.length() != 11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                    return;
                }
                if (TextUtils.isEmpty(captchaValue)) {
                    ToastUtil.show(mContext, "请输入验证码");
                    return;
                }
                // Plain string match against the code the server returned, for example typed
                // "1234" against stored "1234"; no server-side check happens before register.
                if (!captchaValue.equals(captcha)) {
                    ToastUtil.show(mContext, "验证码输入错误");
                    return;
                }
                if (TextUtils.isEmpty(pwdValue)) {
                    ToastUtil.show(mContext, "请输入密码");
                    return;
                }
                register(phoneValue, pwdValue, recommendValue);
                break;
            case R.id.register_clause:
                // Fetches the config entry with type "config" and id 10009, then opens
                // ClauseActivity with its name as title and its note as body.
                mHttpUtil.getCommByTypeId(new SubscriberData(mContext) {
                    @Override
                    public void next(String data) {
                        ConfigModel cmData = new Gson().fromJson(data, ConfigModel.class);
                        ClauseActivity.start(RegisterActivity.this.mContext, cmData.getName(), cmData.getNote());
                    }
                }, "config", 10009);
                break;
            case R.id.bar_back:
                finish();
                break;
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; without them the icon has empty bounds and does not show. The icon goes in the
     * left slot.
     */
    private void setRoleCheck(Button button, int imgId) {
        Drawable drawable = getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);
    }

    private void register(String phoneValue, String pwdValue, String recommendValue) {
        mHttpUtil.getMByReg(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg returnMsg) {
                // Codes 0, 1 and 2 each show the server's info text, or a default message when
                // info is empty; any other code shows nothing.
                switch (returnMsg.getCode()) {
                    case 0:
                        ToastUtil.show(RegisterActivity.this.mContext, TextUtils.isEmpty(returnMsg.getInfo()) ? "注册失败" : returnMsg.getInfo());
                        break;
                    case 1:
                        ToastUtil.show(RegisterActivity.this.mContext, TextUtils.isEmpty(returnMsg.getInfo()) ? "注册成功" : returnMsg.getInfo());
                        // Only a successful registration closes the screen; the fields stay filled
                        // on failure.
                        RegisterActivity.this.finish();
                        break;
                    case 2:
                        ToastUtil.show(RegisterActivity.this.mContext, TextUtils.isEmpty(returnMsg.getInfo()) ? "该手机号码已存在" : returnMsg.getInfo());
                        break;
                }
            }
        }, "reg", role, phoneValue, pwdValue, recommendValue);
    }

    private void sendCaptcha(String phone) {
        mHttpUtil.getMByTypePhone(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg returnMsg) {
                switch (returnMsg.getCode()) {
                    case 0:
                        ToastUtil.show(RegisterActivity.this.mContext, TextUtils.isEmpty(returnMsg.getInfo()) ? "验证码发送失败" : returnMsg.getInfo());
                        break;
                    case 1:
                        ToastUtil.show(RegisterActivity.this.mContext, TextUtils.isEmpty(returnMsg.getInfo()) ? "验证码已发送" : returnMsg.getInfo());
                        // The code sent by SMS comes back in the reply's data and becomes the
                        // value submission is checked against. A later send overwrites it.
                        captcha = returnMsg.getData();
                        break;
                    case 2:
                        ToastUtil.show(RegisterActivity.this.mContext, TextUtils.isEmpty(returnMsg.getInfo()) ? "该手机号已存在" : returnMsg.getInfo());
                        break;
                }
            }
        }, "regcode", phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking on the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
