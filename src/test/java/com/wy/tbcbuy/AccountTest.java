/*
 * Drives the account screens under Robolectric through AppTest helpers. Each test types into
 * fields, clicks, and waits for a toast text, then checks finished activities, the next started
 * activity and session state. Roles are numbered 1 to 3, and HOMES[role - 1] is the home activity
 * each role is expected to land on. Each test uses its own phone numbers. Several cases confirm a
 * change through loginReply, whose code field the tests expect to equal the role number.
 */
package com.wy.tbcbuy;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.gys.GysActivity;
import com.wy.tbcbuy.ui.login.ClauseActivity;
import com.wy.tbcbuy.ui.login.ForgetActivity;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.ui.login.RegisterActivity;
import com.wy.tbcbuy.ui.mine.ChangePwdActivity;
import com.wy.tbcbuy.ui.mine.SetActivity;
import com.wy.tbcbuy.ui.ysj.YsjActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, login, forgotten and changed password, log out, start routing. */
public class AccountTest extends AppTest {

    /**
     * A raw Class[] is created because Java forbids generic array creation, hence the unchecked
     * suppression.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] HOMES = new Class[]{MainActivity.class, GysActivity.class, YsjActivity.class};

    /**
     * Most assertions only check that this text contains something; coldStartRoutesByRole also
     * relies on the tab labels appearing in order, separated by newlines.
     */
    private static String shown(Activity a) {
        return texts(root(a));
    }

    @Test
    public void registerEachRoleAndReadClause() throws Exception {
        int[] roles = {R.id.register_p, R.id.register_g, R.id.register_y};
        for (int i = 0; i < 3; i++) {
            String phone = "1390000000" + (i + 1);
            RegisterActivity reg = start(RegisterActivity.class);
            // The recommend code is typed before a role is chosen; only role 1 is later checked to
            // have stored it as codeno.
            type(reg, R.id.register_recommend, "TJ88");
            click(reg, roles[i]);
            // The code row shows only after the first role button is chosen.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, reg.findViewById(R.id.register_code_linear).getVisibility());
            type(reg, R.id.register_phone, phone);
            clickAndWaitForToast(reg, R.id.register_verify, "验证码已发送");
            // smsCode is keyed by purpose and phone; each screen uses its own purpose string.
            type(reg, R.id.register_captcha, smsCode("regcode", phone));
            type(reg, R.id.register_password, "pw" + i);
            clickAndWaitForToast(reg, R.id.register_ok, "注册成功");
            assertTrue(reg.isFinishing());
            JsonObject rm = loginReply(phone, "pw" + i);
            // The login reply code must equal the role: 1, 2 and 3 for the three buttons.
            assertEquals(i + 1, rm.get("code").getAsInt());
            if (i == 0) {
                assertEquals("TJ88", dataObject(rm).get("codeno").getAsString());
            }
        }

        final RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.register_clause);
        // Polls until an activity start is recorded, before next() reads it.
        waitFor("clause page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(reg).peekNextStartedActivity() != null;
            }
        });
        ClauseActivity clause = next(reg, ClauseActivity.class);
        assertEquals("注册服务协议", textOf(clause, R.id.bar_title));
        WebView web = clause.findViewById(R.id.clause_web);
        // The agreement is loaded into the WebView with loadDataWithBaseURL, and the test looks
        // for a phrase from its opening clause.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("一、用户注册时须提供真实的手机号码"));
    }

    @Test
    public void registerRefusesBadPhoneWrongCodeAndTakenPhone() throws Exception {
        register(1, "13900000010");
        RegisterActivity reg = start(RegisterActivity.class);
        // An empty phone and then a ten-digit one each get their own refusal before any code is
        // sent.
        clickAndWaitForToast(reg, R.id.register_verify, "请输入手机号");
        type(reg, R.id.register_phone, "1390000001");
        clickAndWaitForToast(reg, R.id.register_verify, "请输入11位手机号");
        type(reg, R.id.register_phone, "13900000011");
        clickAndWaitForToast(reg, R.id.register_verify, "验证码已发送");
        Button verify = reg.findViewById(R.id.register_verify);
        assertFalse(verify.isEnabled());
        assertEquals("60秒", verify.getText().toString());
        // The button counts down from 60 seconds: after 30 s it reads 30秒, and after 61 s in total
        // it is enabled again with its label restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", verify.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(verify.isEnabled());
        assertEquals("获取验证码", verify.getText().toString());

        // A made-up code is refused. The real code is typed next, but the phone is switched to the
        // number registered at the start.
        type(reg, R.id.register_captcha, "12345");
        type(reg, R.id.register_password, "123456");
        clickAndWaitForToast(reg, R.id.register_ok, "验证码输入错误");
        type(reg, R.id.register_captcha, smsCode("regcode", "13900000011"));
        type(reg, R.id.register_phone, "13900000010");
        // Both buttons report the taken number, each with slightly different wording, and the page
        // stays open.
        clickAndWaitForToast(reg, R.id.register_verify, "该手机号已存在");
        clickAndWaitForToast(reg, R.id.register_ok, "该手机号码已存在");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void buyerLogsInByCode() throws Exception {
        String phone = "13900000020";
        register(1, phone);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phone, phone);
        clickAndWaitForToast(login, R.id.login_send, "验证码已发送");
        // In code mode the password field takes the SMS code.
        type(login, R.id.login_password, smsCode("logincode", phone));
        clickAndWaitForToast(login, R.id.login_ok, "登录成功");
        assertTrue(login.isFinishing());
        assertEquals(phone, session().getMemberData().getName());
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.main_mine);
        // The phone only shows once the mine tab is selected.
        assertTrue(shown(main).contains(phone));
    }

    @Test
    public void supplierAndDriverLogInByPassword() throws Exception {
        for (int role = 2; role <= 3; role++) {
            String phone = "1390000002" + role;
            register(role, phone);
            LoginActivity login = start(LoginActivity.class);
            click(login, R.id.login_pwd);
            type(login, R.id.login_phone, phone);
            // A wrong password comes first, then 123456; the second login succeeds only if
            // register(role, phone) set that password.
            type(login, R.id.login_password, "654321");
            clickAndWaitForToast(login, R.id.login_ok, "账号或密码错误");
            type(login, R.id.login_password, "123456");
            clickAndWaitForToast(login, R.id.login_ok, "登录成功");
            Activity home = next(login, HOMES[role - 1]);
            assertTrue(shown(home).contains(phone));
            assertEquals(phone, role == 2 ? session().getGysData().getName() : session().getYsjData().getName());
        }
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        String phone = "13900000030";
        register(1, phone);
        LoginActivity login = start(LoginActivity.class);
        // Password mode is chosen before leaving, because the same LoginActivity is used for the
        // password login after ForgetActivity finishes.
        click(login, R.id.login_pwd);
        click(login, R.id.login_forget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.forget_phone, phone);
        clickAndWaitForToast(forget, R.id.forget_verify, "验证码已发送");
        type(forget, R.id.forget_captcha, smsCode("forgetcode", phone));
        type(forget, R.id.forget_password, "newpw1");
        clickAndWaitForToast(forget, R.id.forget_ok, "修改成功");
        assertTrue(forget.isFinishing());

        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "newpw1");
        clickAndWaitForToast(login, R.id.login_ok, "登录成功");
        next(login, MainActivity.class);
        assertTrue(session().isLogin());
    }

    @Test
    public void eachRoleChangesPassword() throws Exception {
        for (int role = 1; role <= 3; role++) {
            String phone = "1390000004" + role;
            // Clears all three role sessions, so only the login made in this pass is present.
            session().removeMemberData();
            session().removeGysData();
            session().removeYsjData();
            loginAs(role, phone);
            SetActivity set = start(SetActivity.class);
            click(set, R.id.set_pwd);
            ChangePwdActivity change = next(set, ChangePwdActivity.class);
            assertEquals("修改密码", textOf(change, R.id.bar_title));
            type(change, R.id.change_pwd_1, "abc123");
            type(change, R.id.change_pwd_2, "abc124");
            // Mismatched entries get a toast; matching ones succeed and close the page.
            clickAndWaitForToast(change, R.id.change_confirm, "两次输入的密码不一致");
            type(change, R.id.change_pwd_2, "abc123");
            clickAndWaitForToast(change, R.id.change_confirm, "修改成功");
            assertTrue(change.isFinishing());
            // The new password now logs in, and the reply code still names the role.
            assertEquals(role, loginReply(phone, "abc123").get("code").getAsInt());
        }
    }

    @Test
    public void logOutClearsEveryRole() throws Exception {
        int[] setIds = {R.id.mine_set, R.id.gys_set, R.id.ysj_set};
        for (int role = 1; role <= 3; role++) {
            String phone = "1390000005" + role;
            loginAs(role, phone);
            Activity home = start(HOMES[role - 1]);
            // Role 1's home needs the mine tab selected before the phone shows.
            if (role == 1) click(home, R.id.main_mine);
            assertTrue(shown(home).contains(phone));
            click(home, setIds[role - 1]);
            SetActivity set = next(home, SetActivity.class);
            click(set, R.id.set_exit);
            assertTrue(set.isFinishing());
            // Logging out must clear every role's login, not only the current one.
            assertFalse(session().isLogin() || session().isGysLogin() || session().isYsjLogin());
            MainActivity main = next(set, MainActivity.class);
            click(main, R.id.main_mine);
            String shown = shown(main);
            // The shown text is passed as the failure message, so a mismatch prints what the
            // screen held.
            assertTrue(shown, shown.contains("登录/注册") && !shown.contains(phone));
        }
        SetActivity set = start(SetActivity.class);
        // With nobody logged in, exit only shows a toast and the page stays open.
        clickAndWaitForToast(set, R.id.set_exit, "您当前未登录");
        assertFalse(set.isFinishing());
    }

    @Test
    public void coldStartRoutesByRole() throws Exception {
        for (int role = 2; role <= 3; role++) {
            loginAs(role, "1390000006" + role);
            MainActivity main = start(MainActivity.class);
            // Roles 2 and 3 are routed away: MainActivity finishes and opens that role's home.
            assertTrue(main.isFinishing());
            next(main, HOMES[role - 1]);
            // Cleared so that the next pass and the role 1 check start without this role's login.
            session().removeGysData();
            session().removeYsjData();
        }
        loginAs(1, "13900000061");
        MainActivity main = start(MainActivity.class);
        assertFalse(main.isFinishing());
        // Role 1 stays on MainActivity with five tab buttons, whose labels appear in this order.
        assertEquals(5, ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildCount());
        assertTrue(shown(main).contains("首页\n分类\n定制\n购物车\n我的"));
    }
}
