package com.wy.tbcbuy;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wy.tbcbuy.model.EBModel;
import com.wy.tbcbuy.model.MemberModel;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.ui.mine.AddressActivity;
import com.wy.tbcbuy.ui.mine.BDActivity;
import com.wy.tbcbuy.ui.mine.OrderActivity;
import com.wy.tbcbuy.ui.mine.PersonActivity;
import com.wy.tbcbuy.ui.mine.ScoreActivity;
import com.wy.tbcbuy.ui.mine.SetActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buyer's Mine tab and the screens behind it: profile, map location, points, settings' version check. */
public class MineTest extends AppTest {

    @Test
    public void mineTabShowsVisitorThenMemberAndOpensEntries() throws Exception {
        MainActivity main = start(MainActivity.class);
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.main_mine).performClick();
        assertTrue(texts(root).contains("登录/注册"));
        int[] loginFirst = {R.id.mine_order, R.id.mine_pay, R.id.mine_score, R.id.mine_address, R.id.mine_login};
        for (int id : loginFirst) assertOpens(main, root, id, LoginActivity.class);
        assertOpens(main, root, R.id.mine_set, SetActivity.class);

        loginAs(1, "13700000001");
        payByCredit(2);
        MemberModel m = relogin("13700000001");
        root.findViewById(R.id.main_home).performClick();
        root.findViewById(R.id.main_mine).performClick();
        String shown = texts(root);
        assertTrue(shown, shown.contains("13700000001\n客户\n推荐码: " + m.getCodeno() + "\n完善资料 >\n50000.00\n"));
        assertTrue(shown, shown.contains("49870.00\n可用额度") && !shown.contains("登录/注册"));
        assertOpens(main, root, R.id.mine_order, OrderActivity.class);
        assertOpens(main, root, R.id.mine_score, ScoreActivity.class);
        assertEquals(20001, assertOpens(main, root, R.id.mine_address, AddressActivity.class));
        assertOpens(main, root, R.id.mine_set, SetActivity.class);
        assertOpens(main, root, R.id.mine_perfect, PersonActivity.class);

        call("Member", "type=reg&role=1&phone=13700000009&pwd=123456");
        relogin("13700000009");
        root.findViewById(R.id.main_home).performClick();
        root.findViewById(R.id.main_mine).performClick();
        shown = texts(root);
        assertTrue(shown, shown.contains("13700000009\n代理商\n完善资料 >") && !shown.contains("推荐码"));
    }

    /** Clicks the entry and checks the screen it starts; returns the address_type extra. */
    private static int assertOpens(Activity from, View root, int id, Class<?> cls) {
        root.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next.getIntExtra("address_type", 0);
    }

    @Test
    public void profileChecksUploadsLocatesAndSaves() throws Exception {
        loginAs(1, "13700000002");
        MainActivity main = start(MainActivity.class);
        View mainRoot = main.getWindow().getDecorView();
        mainRoot.findViewById(R.id.main_mine).performClick();
        mainRoot.findViewById(R.id.mine_perfect).performClick();
        PersonActivity person = next(main, PersonActivity.class);
        View root = person.getWindow().getDecorView();
        assertEquals("客户信息", ((TextView) root.findViewById(R.id.bar_title)).getText().toString());
        TextView nick = root.findViewById(R.id.gys_person_nick);
        assertEquals("13700000002", nick.getText().toString());

        save(root, "请上传头像");
        root.findViewById(R.id.gys_person_head).performClick();
        pickImage(person, (ImageView) root.findViewById(R.id.gys_person_head));
        nick.setText(" ");
        save(root, "请输入昵称");
        nick.setText("王五建材");
        int[] ids = {R.id.gys_person_name, R.id.gys_person_link, R.id.gys_person_tel, R.id.gys_person_company,
                R.id.gys_person_nsr, R.id.gys_person_bank, R.id.gys_person_account};
        String[] refusals = {"请输入真实姓名", "请输入联系人姓名", "请输入联系人电话", "请输入企业名称",
                "请输入纳税人识别号", "请输入开户银行", "请输入开户银行账号"};
        for (int k = 0; k < ids.length; k++) {
            save(root, refusals[k]);
            ((TextView) root.findViewById(ids[k])).setText("v" + k);
        }
        save(root, "请选择所在地");
        root.findViewById(R.id.gys_person_site).performClick();
        BDActivity bd = next(person, BDActivity.class);
        final View submit = bd.findViewById(R.id.bd_submit);
        waitFor("location fix", new Callable<Boolean>() {
            public Boolean call() {
                return submit.getVisibility() == View.VISIBLE;
            }
        });
        submit.performClick();
        assertTrue(bd.isFinishing());
        assertEquals("河南省 郑州市 金水区", ((TextView) root.findViewById(R.id.gys_person_site)).getText().toString());
        save(root, "请输入详细地址");
        ((TextView) root.findViewById(R.id.gys_person_address)).setText("花园路 8 号");
        save(root, "请上传营业执照");
        root.findViewById(R.id.gys_person_license).performClick();
        pickImage(person, (ImageView) root.findViewById(R.id.gys_person_license));
        save(root, "保存成功");
        assertTrue(person.isFinishing());

        JsonObject m = JsonParser.parseString(call("Member", "type=member&mid=" + session().getMID())
                .get("data").getAsString()).getAsJsonObject();
        assertEquals("王五建材", m.get("name").getAsString());
        assertEquals("34.8004/113.6663/河南省/郑州市/金水区", m.get("x").getAsString() + "/" + m.get("y").getAsString()
                + "/" + m.get("province").getAsString() + "/" + m.get("city").getAsString() + "/" + m.get("district").getAsString());
        assertTrue(m.toString(), m.get("img").getAsString().startsWith("http://api.shop.example/upload/")
                && m.get("yyzzimg").getAsString().startsWith("http://api.shop.example/upload/"));
        assertEquals("王五建材", session().getMemberData().getName());
        String mine = texts(mainRoot);
        assertTrue(mine, mine.contains("王五建材") && !mine.contains("完善资料"));
        Activity again = start(PersonActivity.class);
        StringBuilder prefilled = new StringBuilder(((TextView) again.findViewById(R.id.gys_person_nick)).getText());
        for (int id : ids) prefilled.append('|').append(((TextView) again.findViewById(id)).getText());
        prefilled.append('|').append(((TextView) again.findViewById(R.id.gys_person_site)).getText())
                .append('|').append(((TextView) again.findViewById(R.id.gys_person_address)).getText());
        assertEquals("王五建材|v0|v1|v2|v3|v4|v5|v6|河南省 郑州市 金水区|花园路 8 号", prefilled.toString());
    }

    /** Save, confirm the dialog, and wait for the screen's answer. */
    private static void save(View root, String toast) throws Exception {
        root.findViewById(R.id.gys_person_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.order_confirm).performClick();
        waitForToast(toast);
    }

    @Test
    public void mapFixCitySearchAndSubmit() throws Exception {
        BDActivity bd = start(BDActivity.class);
        final View root = bd.getWindow().getDecorView();
        waitForText(root, "当前位置: 河南省 郑州市 金水区");
        assertEquals(View.VISIBLE, root.findViewById(R.id.bd_submit).getVisibility());
        final TextView city = root.findViewById(R.id.bd_city);
        assertEquals("河南省", city.getText().toString());

        root.findViewById(R.id.bd_search).performClick();
        waitForToast("请输入位置");
        ((TextView) root.findViewById(R.id.bd_keyword)).setText("火星");
        root.findViewById(R.id.bd_search).performClick();
        waitForToast("抱歉，未能找到结果");

        city.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View list = pop.getContentView();
        waitFor("provinces", new Callable<Boolean>() {
            public Boolean call() {
                return viewWithText(list, "北京市") != null;
            }
        });
        viewWithText(list, "北京市").performClick();
        assertEquals("北京市", city.getText().toString());
        assertFalse(pop.isShowing());

        ((TextView) root.findViewById(R.id.bd_keyword)).setText("东城");
        root.findViewById(R.id.bd_search).performClick();
        waitForText(root, "当前位置: 北京市 北京市 东城区");
        BaiduMap map = ((MapView) root.findViewById(R.id.bd_map)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(39.9288, map.getMapStatus().target.latitude, 1e-9);

        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        root.findViewById(R.id.bd_submit).performClick();
        assertTrue(bd.isFinishing());
        assertEquals("39.9288,116.4163 北京市 北京市 东城区", picked.eb.getLatitude() + "," + picked.eb.getLongitude()
                + " " + picked.eb.getProvince() + " " + picked.eb.getCity() + " " + picked.eb.getDistrict());
    }

    public static class Picked {
        EBModel eb;

        @Subscribe
        public void onEvent(EBModel eb) {
            this.eb = eb;
        }
    }

    @Test
    public void pointsShowTotalAndPages() throws Exception {
        loginAs(1, "13700000003");
        payByCredit(11);
        relogin("13700000003");
        ScoreActivity score = start(ScoreActivity.class);
        View root = score.getWindow().getDecorView();
        assertEquals("715", ((TextView) root.findViewById(R.id.score_use)).getText().toString());
        final RecyclerView list = root.findViewById(R.id.swipe_recycler);
        waitFor("first page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 11;
            }
        });
        assertTrue(texts(list), texts(list).startsWith("订单"));
        waitFor("second page", new Callable<Boolean>() {
            public Boolean call() {
                list.scrollBy(0, 5000);
                return list.getAdapter().getItemCount() == 12 && texts(list).contains("没有更多数据");
            }
        });
    }

    @Test
    public void versionCheckSaysCurrent() throws Exception {
        SetActivity set = start(SetActivity.class);
        set.findViewById(R.id.set_version).performClick();
        waitForToast("已是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Gives the logged-in member a default address and n paid orders of one 65.00 board, paid by credit. */
    private static void payByCredit(int n) throws Exception {
        int mid = session().getMID();
        String addr = call("Member", "type=addaddress&mid=" + mid + "&name=Wang&phone=13700000000&province=Henan"
                + "&city=Zhengzhou&district=Jinshui&address=Road&isdefault=1").get("data").getAsString();
        for (int k = 0; k < n; k++) {
            assertEquals(1, call("Member", "type=orderpayaccount&mid=" + mid + "&addressid=" + addr
                    + "&ids=5_0_1&source=1").get("code").getAsInt());
        }
    }

    /** Logs in again, as the app would, so the session holds the member's current data. */
    private static MemberModel relogin(String phone) throws Exception {
        session().setMemberData(call("Member", "type=login&phone=" + phone + "&pwd=123456").get("data").getAsString());
        return session().getMemberData();
    }
}
