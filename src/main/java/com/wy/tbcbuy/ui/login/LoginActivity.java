/*
 * Login screen with two modes that share one input field: SMS code (mode 1, the default) and
 * password (mode 2). The two tab labels switch the field's hint, masking and send button, and
 * record the mode in currentLoginMode. Submitting validates the phone and dispatches by mode.
 * loginByCode first compares the typed code with the one stored by sendCaptcha, login requires a
 * non-empty password, and both hand the reply to setLoginResult. That method picks the session
 * slot and the next screen from the reply code.
 */
package com.wy.tbcbuy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wy.tbcbuy.R;
import com.wy.tbcbuy.base.BaseActivity;
import com.wy.tbcbuy.model.ReturnMsg;
import com.wy.tbcbuy.net.util.SubscriberSms;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.gys.GysActivity;
import com.wy.tbcbuy.ui.ysj.YsjActivity;
import com.wy.tbcbuy.util.CountDownTimerUtil;
import com.wy.tbcbuy.util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText loginPhone;
    private EditText loginPassword;
    /**
     * Tab label for code mode, not an input; the shared input for both modes is loginPassword.
     */
    private TextView loginCaptcha;
    private TextView loginPwd;
    private View loginPwdLine;
    private View loginCaptchaLine;
    private TextView loginPwdTitle;
    private Button loginSend;
    private View loginSendLine;
    private RelativeLayout loginMore;
    private CountDownTimerUtil countDownTimer;
    /**
     * Filled only when sendCaptcha gets code 1; until then a code-mode submit is rejected as
     * wrong.
     */
    private String captcha;

    /**
     * Read on submit to choose the request, and again in setLoginResult to choose the failure
     * message.
     */
    private int currentLoginMode = 1;//1验证码登录，2密码登录

    @Override
    public int getContentResId() {
        return R.layout.activity_login;
    }

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void init() {
        ImageButton barBack = findViewById(R.id.bar_back);
        TextView barTitle = findViewById(R.id.bar_title);
        barBack.setOnClickListener(this);
        barTitle.setText("登录");
        loginPhone = findViewById(R.id.login_phone);
        loginPassword = findViewById(R.id.login_password);
        loginCaptcha = findViewById(R.id.login_captcha);
        loginPwd = findViewById(R.id.login_pwd);
        loginPwdLine = findViewById(R.id.login_pwd_line);
        loginCaptchaLine = findViewById(R.id.login_captcha_line);
        loginPwdTitle = findViewById(R.id.login_pwd_title);
        loginSendLine = findViewById(R.id.login_send_line);
        loginSend = findViewById(R.id.login_send);
        loginMore = findViewById(R.id.login_more);
        TextView loginForget = findViewById(R.id.login_forget);
        TextView loginRegister = findViewById(R.id.login_register);
        Button loginOk = findViewById(R.id.login_ok);
        loginCaptcha.setOnClickListener(this);
        loginPwd.setOnClickListener(this);
        loginSend.setOnClickListener(this);
        loginForget.setOnClickListener(this);
        loginRegister.setOnClickListener(this);
        loginOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:
                finish();
                break;
            case R.id.login_captcha:
                // Code tab: unmasks the shared field, shows the send button and hides loginMore,
                // with the orange underline moving to this tab.
                loginCaptcha.setTextColor(getResources().getColor(R.color.orange7));
                loginPwd.setTextColor(getResources().getColor(R.color.black));
                loginPwdTitle.setText("验证码");
                loginPassword.setHint("请输入验证码");
                // Clearing the field keeps a value typed in one mode from carrying into the other,
                // where it would be shown unmasked or sent as the wrong thing.
                loginPassword.setText("");
                loginPassword.setTransformationMethod(null);
                loginSendLine.setVisibility(View.VISIBLE);
                loginSend.setVisibility(View.VISIBLE);
                loginSend.setClickable(true);
                loginMore.setVisibility(View.GONE);
                currentLoginMode = 1;
                loginCaptchaLine.setBackgroundResource(R.color.orange7);
                loginPwdLine.setBackgroundResource(R.color.white);
                break;
            case R.id.login_pwd:
                // Password tab: masks the field with PasswordTransformationMethod, hides the send
                // controls and shows loginMore.
                loginCaptcha.setTextColor(getResources().getColor(R.color.black));
                loginPwd.setTextColor(getResources().getColor(R.color.orange7));
                loginPwdTitle.setText("密码");
                loginPassword.setHint("请输入密码");
                loginPassword.setText("");
                loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // INVISIBLE rather than GONE keeps the send button's space, so the row layout does
                // not shift between modes.
                loginSendLine.setVisibility(View.INVISIBLE);
                loginSend.setVisibility(View.INVISIBLE);
                loginSend.setClickable(false);
                loginMore.setVisibility(View.VISIBLE);
                currentLoginMode = 2;
                loginCaptchaLine.setBackgroundResource(R.color.white);
                loginPwdLine.setBackgroundResource(R.color.orange7);
                break;
            case R.id.login_send:
                String phone=loginPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(mContext, "请输入手机号");
                    return;
                }
                // Exactly 11 characters after trimming, with no digit check; the same rule is
                // repeated on submit.
                if (phone.length()!=11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                    return;
                }
                // A 60 s countdown ticking each second on the send button, started before the
                // request whatever its result.
                countDownTimer = new CountDownTimerUtil(loginSend, 60000, 1000);
                countDownTimer.start();
                sendCaptcha(phone);
                break;
            case R.id.login_forget:
                ForgetActivity.start(mContext);
                break;
            case R.id.login_register:
                RegisterActivity.start(mContext);
                break;
            case R.id.login_ok:
                String phone1 = loginPhone.getText().toString().trim();
                // Not trimmed; in code mode this field holds the SMS code and is passed on as
                // such.
                String password = loginPassword.getText().toString();
                if (TextUtils.isEmpty(phone1)) {
                    ToastUtil.show(mContext, "请输入手机号");
                    return;
                }
                if (phone1.length()!=11) {
                    ToastUtil.show(mContext, "请输入11位手机号");
                    return;
                }
                // Only 1 and 2 are ever assigned, by the two tab handlers.
                switch (currentLoginMode) {
                    case 1:
                        loginByCode(phone1, password);
                        break;
                    case 2:
                        login(phone1, password);
                        break;
                }
                break;
        }
    }

    /**
     * Rejects an empty code, or one that differs from captcha, before any request is made; a null
     * captcha never equals the code. The server then receives the code under "loginbycode".
     */
    private void loginByCode(String phone, String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
            return;
        }
        if(!code.equals(captcha)){
            ToastUtil.show(mContext,"验证码输入错误");
            return;
        }
        mHttpUtil.getMByLoginCode(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                setLoginResult(rm);
            }
        }, "loginbycode", phone, code);
    }

    /**
     * Password mode sends the phone and the raw password under "login"; only emptiness is checked
     * here.
     */
    private void login(String phone, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        }
        mHttpUtil.getMByLogin(new SubscriberSms(mContext) {
            @Override
            public void next(ReturnMsg rm) {
                setLoginResult(rm);
            }
        }, "login", phone, password);
    }

    /**
     * Reply code 0 is a failure whose message depends on the mode and ignores the server's info.
     * Codes 1, 2 and 3 are successes that store the reply data through setMemberData, setGysData
     * or setYsjData respectively. Other codes do nothing.
     */
    private void setLoginResult(ReturnMsg rm) {
        switch (rm.getCode()) {
            case 0:
                switch (currentLoginMode) {
                    case 1:
                        ToastUtil.show(mContext, "手机登录验证码不正确");
                        break;
                    case 2:
                        ToastUtil.show(mContext, "账号或密码错误");
                        break;
                }
                break;
            case 1:
                ToastUtil.show(mContext, "登录成功");
                mSession.setMemberData(rm.getData());
                // This screen finishes before the next one is started; for code 1 the app goes to
                // MainActivity.
                finish();
                MainActivity.start(mContext);
                break;
            case 2:
                ToastUtil.show(mContext, "登录成功");
                mSession.setGysData(rm.getData());
                finish();
                // For codes 2 and 3, MainActivity.close is called before GysActivity or
                // YsjActivity is started.
                MainActivity.close(mContext, false);
                GysActivity.start(mContext);
                break;
            case 3:
                ToastUtil.show(mContext, "登录成功");
                mSession.setYsjData(rm.getData());
                finish();
                MainActivity.close(mContext, false);
                YsjActivity.start(mContext);
                break;

        }
    }

    /**
     * Same flow as the reset screen's send but with type "logincode"; the reply data from code 1
     * is what loginByCode compares against.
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
        },"logincode",phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null unless the send button has passed validation at least once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
