/*
 * Exercises the buyer's Mine tab and the screens behind it, setting up backend state through
 * memberCall and call before driving the views. The first test sees the tab as a visitor, where
 * most entries lead to login, and then as members whose limit and recommendation code reach the
 * tab only after relogin has refreshed the session. The other tests walk the profile form field by
 * field, drive the map screen's search, city popup and EventBus result, page through the points
 * list, and restart the backend with a changed seed so the version check offers a download.
 * payByCredit and relogin are the shared setup: the first changes the backend, and the second
 * copies the new member record into the session the screens read.
 */
package com.wy.tbcbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.wy.tbcbuy.model.EBModel;
import com.wy.tbcbuy.model.MemberModel;
import com.wy.tbcbuy.net.ApiService;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        // No one is logged in yet, so the tab shows the login/register prompt.
        MainActivity main = openMainTab(R.id.main_mine);
        View root = root(main);
        assertTrue(texts(root).contains("登录/注册"));
        int[] loginFirst = {R.id.mine_order, R.id.mine_pay, R.id.mine_score, R.id.mine_address, R.id.mine_login};
        // Each of these entries sends a visitor to login; settings opens without an account.
        for (int id : loginFirst) assertOpens(main, root, id, LoginActivity.class);
        assertOpens(main, root, R.id.mine_set, SetActivity.class);

        loginAs(1, "13700000001");
        // Two orders at 65.00 each use 130.00 of credit, which gives the 50000.00 limit and
        // 49870.00 available checked below.
        payByCredit(2);
        // The session still holds the data from before the orders; relogin replaces it, including
        // the recommendation code read next.
        MemberModel m = relogin("13700000001");
        // Leaving the tab and coming back is what the test relies on to make the Mine tab redraw
        // from the refreshed session.
        click(root, R.id.main_home);
        click(root, R.id.main_mine);
        String shown = texts(root);
        // Checking one joined run fixes the order of phone, role, code, the complete-profile
        // prompt and the limit, not only their presence.
        assertTrue(shown, shown.contains("13700000001\n客户\n推荐码: " + m.getCodeno() + "\n完善资料 >\n50000.00\n"));
        assertTrue(shown, shown.contains("49870.00\n可用额度") && !shown.contains("登录/注册"));
        assertOpens(main, root, R.id.mine_order, OrderActivity.class);
        assertOpens(main, root, R.id.mine_score, ScoreActivity.class);
        // Only the address entry is checked for its address_type extra; from Mine it must be
        // 20001.
        assertEquals(20001, assertOpens(main, root, R.id.mine_address, AddressActivity.class));
        assertOpens(main, root, R.id.mine_set, SetActivity.class);
        assertOpens(main, root, R.id.mine_perfect, PersonActivity.class);

        // This member is registered directly through the backend and has no orders; no
        // recommendation code line may appear for it.
        call("Member", "type=reg&role=1&phone=13700000009&pwd=123456");
        relogin("13700000009");
        click(root, R.id.main_home);
        click(root, R.id.main_mine);
        shown = texts(root);
        assertTrue(shown, shown.contains("13700000009\n代理商\n完善资料 >") && !shown.contains("推荐码"));
    }

    /** Clicks the entry and checks the screen it starts; returns the address_type extra. */
    private static int assertOpens(Activity from, View root, int id, Class<?> cls) {
        click(root, id);
        // getIntExtra falls back to 0 when the started intent carries no address_type.
        return started(from, cls).getIntExtra("address_type", 0);
    }

    @Test
    public void profileChecksUploadsLocatesAndSaves() throws Exception {
        loginAs(1, "13700000002");
        MainActivity main = openMainTab(R.id.main_mine);
        View mainRoot = root(main);
        click(mainRoot, R.id.mine_perfect);
        PersonActivity person = next(main, PersonActivity.class);
        View root = root(person);
        assertEquals("客户信息", textOf(root, R.id.bar_title));
        TextView nick = root.findViewById(R.id.gys_person_nick);
        // Before any save, the nickname is prefilled with the phone number.
        assertEquals("13700000002", nick.getText().toString());

        save(root, "请上传头像");
        pickImageShownIn(person, R.id.gys_person_head, "head.png");
        // A nickname of a single space is refused like an empty one.
        nick.setText(" ");
        save(root, "请输入昵称");
        nick.setText("王五建材");
        int[] ids = {R.id.gys_person_name, R.id.gys_person_link, R.id.gys_person_tel, R.id.gys_person_company,
                R.id.gys_person_nsr, R.id.gys_person_bank, R.id.gys_person_account};
        String[] refusals = {"请输入真实姓名", "请输入联系人姓名", "请输入联系人电话", "请输入企业名称",
                "请输入纳税人识别号", "请输入开户银行", "请输入开户银行账号"};
        // Each field gets "v" plus its index, which the prefilled check at the end expects back in
        // the same order.
        for (int k = 0; k < ids.length; k++) {
            save(root, refusals[k]);
            type(root, ids[k], "v" + k);
        }
        save(root, "请选择所在地");
        // The avatar and all eight text fields are now filled, so the next refusal can only be
        // about the location.
        locateOnMap(person, R.id.gys_person_site);
        assertEquals("河南省 郑州市 金水区", textOf(root, R.id.gys_person_site));
        save(root, "请输入详细地址");
        type(root, R.id.gys_person_address, "花园路 8 号");
        save(root, "请上传营业执照");
        pickImageShownIn(person, R.id.gys_person_license, "licence.png");
        save(root, "保存成功");
        assertTrue(person.isFinishing());

        JsonObject m = dataObject(memberCall("type=member"));
        assertEquals("王五建材", m.get("name").getAsString());
        // Joining the two coordinates and three region names makes one assertion show every
        // location value on failure.
        assertEquals("34.8004/113.6663/河南省/郑州市/金水区", m.get("x").getAsString() + "/" + m.get("y").getAsString()
                + "/" + m.get("province").getAsString() + "/" + m.get("city").getAsString() + "/" + m.get("district").getAsString());
        assertTrue(m.toString(), m.get("img").getAsString().startsWith("http://api.shop.example/upload/")
                && m.get("yyzzimg").getAsString().startsWith("http://api.shop.example/upload/"));
        assertEquals("王五建材", session().getMemberData().getName());
        String mine = texts(mainRoot);
        // The Mine tab already shows the new name and has dropped the complete-profile prompt,
        // without being reopened.
        assertTrue(mine, mine.contains("王五建材") && !mine.contains("完善资料"));
        Activity again = start(PersonActivity.class);
        // The prefilled values are joined with "|" so that one comparison covers every field in
        // form order.
        StringBuilder prefilled = new StringBuilder(((TextView) again.findViewById(R.id.gys_person_nick)).getText());
        for (int id : ids) prefilled.append('|').append(((TextView) again.findViewById(id)).getText());
        prefilled.append('|').append(((TextView) again.findViewById(R.id.gys_person_site)).getText())
                .append('|').append(((TextView) again.findViewById(R.id.gys_person_address)).getText());
        assertEquals("王五建材|v0|v1|v2|v3|v4|v5|v6|河南省 郑州市 金水区|花园路 8 号", prefilled.toString());
    }

    /** Save, confirm the dialog, and wait for the screen's answer. */
    private static void save(View root, String toast) throws Exception {
        // Unlike the GysTest helper, this one waits for the expected toast, so it also serves for
        // the success toast that comes after the backend reply.
        click(root, R.id.gys_person_save);
        click(dialog(), R.id.order_confirm);
        waitForToast(toast);
    }

    @Test
    public void mapFixCitySearchAndSubmit() throws Exception {
        // The map screen needs no login; it reports a current position shortly after it starts.
        BDActivity bd = start(BDActivity.class);
        final View root = root(bd);
        waitForText(root, "当前位置: 河南省 郑州市 金水区");
        assertEquals(View.VISIBLE, root.findViewById(R.id.bd_submit).getVisibility());
        final TextView city = root.findViewById(R.id.bd_city);
        assertEquals("郑州市", city.getText().toString());

        // An empty keyword is refused with a prompt before any search runs.
        click(root, R.id.bd_search);
        waitForToast("请输入位置");
        type(root, R.id.bd_keyword, "火星");
        click(root, R.id.bd_search);
        // An unknown place name gives the no-result toast.
        waitForToast("抱歉，未能找到结果");

        // Tapping the city label opens a popup list; picking a city updates the label and
        // dismisses the popup.
        city.performClick();
        PopupWindow pop = popupWindow();
        clickText(pop.getContentView(), "北京市");
        assertEquals("北京市", city.getText().toString());
        assertFalse(pop.isShowing());

        type(root, R.id.bd_keyword, "东城");
        click(root, R.id.bd_search);
        // The search runs inside the newly picked city and moves the current position to the place
        // found.
        waitForText(root, "当前位置: 北京市 北京市 东城区");
        BaiduMap map = ((MapView) root.findViewById(R.id.bd_map)).getMap();
        // Exactly one marker stays on the map, and the camera is centred on the place found.
        assertEquals(1, map.getMarkers().size());
        assertEquals(39.9288, map.getMapStatus().target.latitude, 1e-9);

        // The subscriber is registered before submit, since the picked location is posted on
        // EventBus when the screen is submitted and closed.
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        click(root, R.id.bd_submit);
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
        // Eleven orders at 65.00 each earn 11 × 65 = 715 points, the total checked below.
        payByCredit(11);
        relogin("13700000003");
        ScoreActivity score = start(ScoreActivity.class);
        View root = root(score);
        assertEquals("715", textOf(root, R.id.score_use));
        final RecyclerView list = root.findViewById(R.id.swipe_recycler);
        waitFor("first page", new Callable<Boolean>() {
            public Boolean call() {
                // The first page holds ten rows plus a footer item, 11 in all.
                return itemCount(list) == 11;
            }
        });
        assertTrue(texts(list), texts(list).startsWith("订单"));
        scrollToEnd(list);
        // Scrolling to the end loads the eleventh row: 11 rows plus the footer make 12.
        assertEquals(12, itemCount(list));
    }

    @Test
    public void versionCheckSaysCurrentOrOffersNewer() throws Exception {
        SetActivity set = start(SetActivity.class);
        click(set, R.id.set_version);
        waitForToast("已是最新版本");
        // When the app is current, no update dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The backend now has a newer version than the app's 1: the download is offered.
        File seed = File.createTempFile("seed", ".json");
        // The replace needs the exact text "versioncode": 1, from the seed; with any other spacing
        // nothing is changed and the wait for the update dialog fails.
        Files.write(seed.toPath(), new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)
                .replace("\"versioncode\": 1,", "\"versioncode\": 2,").getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", seed.getPath());
        stopBackend();
        startBackend();
        // The property is cleared as soon as the restarted backend has read it.
        System.clearProperty("backend.seed");
        click(set, R.id.set_version);
        waitFor("update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The dialog's positive button starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Activity from = set;
        waitFor("download", new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below can still take it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent download = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download opens ApiService.DOWN_APK with a plain view intent.
        assertEquals(ApiService.DOWN_APK, download.getDataString());
    }

    /** Gives the logged-in member a default address and n paid orders of one 65.00 board, paid by credit. */
    private static void payByCredit(int n) throws Exception {
        // addaddress returns the new address id as a string in data; isdefault=1 makes it the
        // member's default.
        String addr = memberCall("type=addaddress&name=Wang&phone=13700000000&province=Henan"
                + "&city=Zhengzhou&district=Jinshui&address=Road&isdefault=1").get("data").getAsString();
        for (int k = 0; k < n; k++) {
            // Every payment must answer code 1, so a failing order stops the setup here and not in
            // a later assertion.
            assertEquals(1, memberCall("type=orderpayaccount&addressid=" + addr
                    + "&ids=5_0_1&source=1").get("code").getAsInt());
        }
    }

    /** Logs in again, as the app would, so the session holds the member's current data. */
    private static MemberModel relogin(String phone) throws Exception {
        // The login reply's data is passed on as the raw string that setMemberData takes.
        session().setMemberData(loginReply(phone, "123456").get("data").getAsString());
        return session().getMemberData();
    }
}
