/*
 * Robolectric tests for the driver screens on a tall screen set by the class qualifier, each
 * logging in with loginAs(3, ...). They start the driver home, wait for both delivery tabs to fill
 * and open rows. The detail screen is then driven through sending and signing, with each refusal
 * toast checked and the stored delivery read back through Driver API calls. The paging test places
 * orders until a second page exists and lets another driver take a delivery mid-list. Tests share
 * server data, so that test sends off the remaining open deliveries for buyer Li before it ends.
 */
package com.wy.tbcbuy;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wy.tbcbuy.model.DriverModel;
import com.wy.tbcbuy.ui.mine.SetActivity;
import com.wy.tbcbuy.ui.ysj.YsjActivity;
import com.wy.tbcbuy.ui.ysj.YsjDetailActivity;
import com.wy.tbcbuy.ui.ysj.YsjFragment;
import com.wy.tbcbuy.ui.ysj.YsjPersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Driver jobs: home with its two delivery tabs, sending and signing a delivery with photos, the profile. */
@Config(qualifiers = "w411dp-h891dp")
public class DriverTest extends AppTest {

    @Test
    public void homeShowsHeaderAndTabs() throws Exception {
        loginAs(3, "13800009001");
        YsjActivity home = start(YsjActivity.class);
        assertEquals("13800009001", textOf(home, R.id.ysj_name));
        // A driver with no saved profile shows the phone number as the name and has ysj_perfect
        // visible, and the profile test expects it gone after saving.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ysj_perfect).getVisibility());

        // Tab 1 lists deliveries to send, ending in the no-more footer, and tab 2 starts empty.
        waitForText(tab(home, 1), "没有更多数据");
        String toSend = texts(tab(home, 1));
        assertTrue(toSend, toSend.contains("取货仓库: 郑州中心仓") && toSend.contains("联系人: 王先生")
                && toSend.contains("配送地址: 河南省郑州市二七区大学路12号") && toSend.contains("发货"));
        waitForText(tab(home, 2), "暂无相关数据");

        ((ViewGroup) home.findViewById(R.id.ysj_tabs)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.ysj_pager)).getCurrentItem());

        click(home, R.id.ysj_set);
        next(home, SetActivity.class);
    }

    @Test
    public void deliveryIsSentThenSigned() throws Exception {
        loginAs(3, "13800009002");
        // Built through an ActivityController so the home can be paused while a detail screen is
        // in front and resumed afterwards. After each resume, the tabs are expected to show the
        // changed delivery.
        ActivityController<YsjActivity> c = Robolectric.buildActivity(YsjActivity.class).setup();
        YsjActivity home = c.get();
        waitForText(tab(home, 1), "联系人: 王先生");
        clickRow(tab(home, 1), "王先生");
        c.pause();

        YsjDetailActivity send = next(home, YsjDetailActivity.class);
        View root = root(send);
        waitForText(root, "细木工板");
        String shown = texts(root);
        for (String s : new String[]{"取货仓库: 郑州中心仓", "联系人: 王先生", "联系电话: 13900000001",
                "配送地址: 河南省郑州市金水区花园路88号", "18mm E0", "X20", "创建时间: ", "接单时间: ", "确认发货"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        // The send is refused first for a missing fee and then for a missing site photo.
        clickAndWaitForToast(send, R.id.ysj_detail_send, "请输入运费");
        type(send, R.id.ysj_detail_yf, "30");
        clickAndWaitForToast(send, R.id.ysj_detail_send, "请上传现场图");
        pickPhoto(send, R.id.ysj_detail_img_1, R.id.ysj_detail_del_1);
        pickPhoto(send, R.id.ysj_detail_img_2, R.id.ysj_detail_del_2);
        // The second photo is removed before sending, so its delete mark hides and the stored
        // record must not contain img2.
        click(send, R.id.ysj_detail_del_2);
        assertEquals(View.GONE, send.findViewById(R.id.ysj_detail_del_2).getVisibility());
        click(send, R.id.ysj_detail_send);
        waitForToast("发货成功");
        assertTrue(send.isFinishing());

        // The delivery id comes from the detail intent and is read back with logview for this
        // driver.
        int id = send.getIntent().getIntExtra("id", 0);
        JsonObject d = dataObject(call("Driver", "type=logview&mid=" + session().getYID() + "&id=" + id));
        assertTrue(d.toString(), d.get("img1").getAsString().startsWith("http://api.shop.example/upload/"));
        assertFalse("removed photo was sent: " + d, d.has("img2"));
        assertEquals("30", d.get("fee").getAsString());

        c.resume();
        waitFor("sent delivery leaves tab 1", new Callable<Boolean>() {
            public Boolean call() {
                return !texts(tab(home, 1)).contains("王先生");
            }
        });
        ((ViewGroup) home.findViewById(R.id.ysj_tabs)).getChildAt(1).performClick();
        waitForText(tab(home, 2), "联系人: 王先生");
        assertTrue(texts(tab(home, 2)).contains("签收"));
        clickRow(tab(home, 2), "王先生");
        c.pause();

        YsjDetailActivity sign = next(home, YsjDetailActivity.class);
        waitForText(root(sign), "客户签收");
        // On the signing screen, the fee entered when sending is shown and cannot be edited.
        TextView fee = sign.findViewById(R.id.ysj_detail_yf);
        assertEquals("30", fee.getText().toString());
        assertFalse(fee.isEnabled());
        clickAndWaitForToast(sign, R.id.ysj_detail_send, "请上传客户签收单");
        pickPhoto(sign, R.id.ysj_detail_img_1, R.id.ysj_detail_del_1);
        click(sign, R.id.ysj_detail_send);
        waitForToast("签收成功");

        c.resume();
        waitForText(tab(home, 2), "暂无相关数据");
    }

    /** Another driver takes a delivery meanwhile: the next page comes back empty and the rows stay. */
    @Test
    public void emptyLaterPageKeepsTheRows() throws Exception {
        loginAs(3, "13800009004");
        register(1, "13800009005");
        int buyer = dataObject(loginReply("13800009005", "123456")).get("id").getAsInt();
        String addr = call("Member", "type=addaddress&mid=" + buyer + "&name=Li&phone=13900000000&province=p&city=c"
                + "&district=d&address=a&isdefault=1").get("data").getAsString();
        // Paid orders are placed for the new buyer until this driver sees at least 11 open
        // deliveries, enough to need a second page of 10.
        while (toSend(session().getYID()).size() < 11) {
            call("Member", "type=orderpayaccount&source=1&ids=6_0_1&mid=" + buyer + "&addressid=" + addr);
        }
        YsjActivity home = start(YsjActivity.class);
        final RecyclerView rv = tab(home, 1).findViewById(R.id.swipe_recycler);
        waitFor("first page", () -> itemCount(rv) == 10 + 1);
        register(3, "13800009006");
        int other = dataObject(loginReply("13800009006", "123456")).get("id").getAsInt();
        // Another driver takes one of Li's deliveries after the first page is shown, before the
        // end is scrolled to.
        takeOpen(other, 1);
        scrollToEnd(rv);
        assertEquals(10 + 1, itemCount(rv));
        takeOpen(other, 50); // the other tests of this class see no open deliveries
    }

    /** The driver sends up to n of the open deliveries to the buyer Li. */
    private static void takeOpen(int driver, int n) throws Exception {
        // Walks the list read once at the start and sends only deliveries for Li, at most n of
        // them, each with a fixed photo URL and a fee of 0.
        for (JsonElement d : toSend(driver)) {
            if (n > 0 && "Li".equals(d.getAsJsonObject().get("receivename").getAsString())) {
                call("Driver", "type=logsend&img1=http://api.shop.example/upload/1.jpg&fee=0&mid=" + driver
                        + "&id=" + d.getAsJsonObject().get("id").getAsInt());
                n--;
            }
        }
    }

    /** The deliveries the driver may send (first 50). */
    private static JsonArray toSend(int driver) throws Exception {
        // The data field holds the JSON array as a string, so it is parsed a second time here.
        String data = call("Driver", "type=loglist&tid=1&index=0&size=50&mid=" + driver).get("data").getAsString();
        return JsonParser.parseString(data).getAsJsonArray();
    }

    @Test
    public void profileIsCheckedAndSaved() throws Exception {
        loginAs(3, "13800009003");
        YsjActivity home = start(YsjActivity.class);
        click(home, R.id.ysj_perfect);
        YsjPersonActivity p = next(home, YsjPersonActivity.class);
        TextView nick = p.findViewById(R.id.ysj_person_nick);
        assertEquals("13800009003", nick.getText().toString());

        // The refusals come in this order: head image, nickname, real name, contact, contact
        // phone, region, address. The nickname starts as the phone number, so it is cleared to
        // reach its refusal.
        save(p, "请上传头像");
        nick.setText("");
        pickImageShownIn(p, R.id.ysj_person_head, "head.jpg");
        save(p, "请输入昵称");
        nick.setText("老张");
        save(p, "请输入真实姓名");
        type(p, R.id.ysj_person_name, "张三");
        save(p, "请输入联系人");
        type(p, R.id.ysj_person_link, "张三");
        save(p, "请输入联系人电话");
        type(p, R.id.ysj_person_tel, "13900001111");
        save(p, "请选择所在地");

        click(p, R.id.ysj_person_site);
        pickRegion("河南省", "郑州市", "金水区");
        assertEquals("河南省 郑州市 金水区", textOf(p, R.id.ysj_person_site));
        save(p, "请输入详细地址");
        type(p, R.id.ysj_person_address, "花园路1号");
        clickSave(p);
        waitForToast("保存成功");
        assertTrue(p.isFinishing());

        // The saved profile is read back from the session, and the home header shows the new
        // nickname and hides ysj_perfect.
        DriverModel saved = session().getYsjData();
        assertEquals("老张", saved.getName());
        assertEquals(410105, saved.getDistrictid());
        assertTrue(saved.getImg(), saved.getImg().startsWith("http://api.shop.example/upload/"));
        assertEquals("老张", textOf(home, R.id.ysj_name));
        assertEquals(View.GONE, home.findViewById(R.id.ysj_perfect).getVisibility());
    }

    /** The list view of the driver tab with the given order index. */
    private static View tab(FragmentActivity a, int index) {
        // index 1 is the tab of deliveries to send and index 2 the tab of deliveries to sign, as
        // the tests use them.
        return tabView(a, YsjFragment.class, index);
    }

    private static void clickRow(View tab, String text) {
        RecyclerView rv = tab.findViewById(R.id.swipe_recycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                // Clicks the row's ysj_send button rather than the row itself, and fails the test
                // if no attached row contains the text.
                rv.getChildAt(i).findViewById(R.id.ysj_send).performClick();
                return;
            }
        }
        fail("no row " + text);
    }

    private static void clickSave(Activity p) {
        // The toast record is reset before each save, so the following toast check is not met by
        // an older toast with the same text.
        ShadowToast.reset();
        click(p, R.id.ysj_person_save);
        // Saving asks for confirmation in a dialog, and its order_confirm button is pressed.
        click(dialog(), R.id.order_confirm);
    }

    private static void save(Activity p, String toast) throws Exception {
        clickSave(p);
        waitForToast(toast);
    }

    /** Picks a photo for the slot and waits until it shows there; the slot's delete mark shows with it. */
    private static void pickPhoto(Activity a, int slot, int del) throws Exception {
        // The slot's delete mark must be visible once its photo is shown.
        pickImageShownIn(a, slot, "photo.jpg");
        assertEquals(View.VISIBLE, a.findViewById(del).getVisibility());
    }
}
