/*
 * Drives the supplier screens under Robolectric: each test logs in with role 2 and its own phone
 * number, starts GysActivity, then waits for the asynchronous lists, toasts or started screens
 * before asserting. The two helpers at the top find a tab's list and capture the toast that one
 * click produces, which lets form validation be walked one missing field at a time.
 * shipDeliveryNote builds on the state it creates itself, moving one note from the to-ship tab to
 * the shipped tab, and completeSupplierProfile reads the saved profile back from the backend, the
 * session and the home header.
 */
package com.wy.tbcbuy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.wy.tbcbuy.ui.gys.GysActivity;
import com.wy.tbcbuy.ui.gys.GysDetailActivity;
import com.wy.tbcbuy.ui.gys.GysFragment;
import com.wy.tbcbuy.ui.gys.GysPersonActivity;
import com.wy.tbcbuy.ui.mine.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Supplier jobs: home with its two delivery-note tabs, shipping a note, the profile. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h1200dp")
public class GysTest extends AppTest {

    /** The list of tab 1 (to ship) or 2 (shipped). */
    private static RecyclerView tab(GysActivity home, int index) {
        // Both tabs use the same fragment class, so only the index tells the two instances apart;
        // the list returned is the swipe_recycler inside the chosen fragment's view.
        return tabView(home, GysFragment.class, index).findViewById(R.id.swipe_recycler);
    }

    /** Clicks and returns the toast the click gave (null: none). */
    private static String clickAndReadToast(View v) {
        // Resetting first stops a toast left over from an earlier click being read back as this
        // click's answer, so a null result means this click showed none.
        ShadowToast.reset();
        v.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static int count(String s, String part) {
        // The -1 limit keeps trailing empty pieces, so an occurrence at the very end still counts:
        // "a: 1 a: 2" split on "a: " gives "", "1 ", "2", three pieces and two occurrences. The
        // part is read as a regular expression, so it must hold no special characters.
        return s.split(part, -1).length - 1;
    }

    @Test
    public void homeShowsHeaderTabsAndSettings() throws Exception {
        loginAs(2, "13800000801");
        GysActivity home = start(GysActivity.class);
        View root = root(home);
        // Until a profile is saved, the header shows the login phone number as the name.
        assertEquals("13800000801", textOf(root, R.id.gys_name));
        // The complete-profile entry shows for a new supplier; completeSupplierProfile checks that
        // it turns GONE after saving.
        assertEquals(View.VISIBLE, root.findViewById(R.id.gys_perfect).getVisibility());

        RecyclerView toShip = tab(home, 1), shipped = tab(home, 2);
        // Waiting for the end-of-list footer makes sure the first page has loaded before the rows
        // are counted.
        waitForText(toShip, "没有更多数据");
        String rows = texts(toShip);
        // The whole list text is the assertion message, so a failure prints every row.
        assertEquals(rows, 3, count(rows, "送货单编号: "));
        assertTrue(rows, rows.contains("采购商: 郑州建材商贸有限公司") && rows.contains("采购商: 二七家具厂"));
        waitForText(shipped, "暂无相关数据");

        // tab 2 tapped: the pager scrolls (on drawn frames) and the underline follows it
        ViewPager pager = root.findViewById(R.id.gys_pager);
        View line = root.findViewById(R.id.indicator_line);
        ViewGroup tabs = root.findViewById(R.id.gys_tabs);
        tabs.getChildAt(1).performClick();
        // The 10x10 bitmap only gives the draw calls a target; the pixels are never read. Ten
        // rounds of 100 ms idling, each followed by a draw, give the scroll about a second to
        // finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(canvas);
        }
        assertEquals(1, pager.getCurrentItem());
        assertTrue(line.getWidth() > 0);
        // The underline moves by its own width per tab: at page 1 its translation equals its
        // width, and at page 0 it is 0.
        assertEquals(line.getWidth(), line.getTranslationX(), 0);
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        // Jumping without animation is expected to update the selection and the underline at once,
        // so no idling comes before the next two checks.
        pager.setCurrentItem(0, false);
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
        assertEquals(0, line.getTranslationX(), 0);

        click(root, R.id.gys_set);
        next(home, SetActivity.class);
    }

    @Test
    public void shipDeliveryNote() throws Exception {
        loginAs(2, "13800000802");
        // A controller is kept instead of calling start, so the home screen can be paused, stopped
        // and later brought back, which is what makes it reload.
        ActivityController<GysActivity> controller = Robolectric.buildActivity(GysActivity.class).setup();
        GysActivity home = controller.get();
        RecyclerView toShip = tab(home, 1);
        waitForText(toShip, "没有更多数据");
        View row = toShip.getChildAt(0);
        // The number is read from the first row so the same note can be followed into the detail
        // screen and then the shipped tab.
        String id = textOf(row, R.id.gys_number).replace("送货单编号: ", "");
        click(row, R.id.gys_send);
        GysDetailActivity detail = next(home, GysDetailActivity.class);
        // Pausing and stopping home puts it in the background while the detail screen is in front,
        // as on a device.
        controller.pause().stop();

        View d = root(detail);
        waitForText(d, "多层板");
        String shown = texts(d);
        // Only the leading "20" of the creation time is checked, so the test does not depend on
        // when the note was made.
        for (String s : new String[]{"送货单详情", "送货单编号: " + id, "采购商: 郑州建材商贸有限公司", "创建时间: 20"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        RecyclerView lines = d.findViewById(R.id.gys_detail_recycler);
        View line1 = lines.getChildAt(0), line2 = lines.getChildAt(1);
        assertEquals("细木工板", textOf(line1, R.id.gys_detail_name));
        assertEquals("18mm E0", textOf(line1, R.id.gys_detail_spec));
        assertEquals("50", textOf(line1, R.id.gys_detail_plan_count));
        assertEquals("30", textOf(line2, R.id.gys_detail_plan_count));

        // every line's count and price, then the note number are asked for
        View send = d.findViewById(R.id.gys_detail_send);
        int count = R.id.gys_detail_send_count, price = R.id.gys_detail_price;
        assertEquals("请完善物料发货数量", clickAndReadToast(send));
        type(line1, count, "48");
        // With the first line's count filled, the count prompt still appears, which shows that
        // every line is checked and not just the first.
        assertEquals("请完善物料发货数量", clickAndReadToast(send));
        type(line2, count, "30");
        assertEquals("请完善物料单价", clickAndReadToast(send));
        type(line1, price, "12.5");
        assertEquals("请完善物料单价", clickAndReadToast(send));
        type(line2, price, "9.8");
        assertEquals("请输入发货单编号", clickAndReadToast(send));
        type(d, R.id.gys_detail_code, "FH-0802");
        // The remark is never asked for; it is typed only so the read-only screen can show it
        // back.
        type(d, R.id.gys_detail_remark, "分两车送达");
        // The toast is not read here because the success toast follows the backend reply and is
        // waited for on the next line.
        clickAndReadToast(send);
        waitForToast("发货成功");
        assertTrue(detail.isFinishing());

        // back on the home screen the to-ship tab reloads without the note
        controller.restart().start().resume();
        // Polls until two rows remain, the three rows minus the shipped one, since the reload
        // finishes at some point after resume.
        waitFor("to-ship tab reloaded", new Callable<Boolean>() {
            public Boolean call() {
                return count(texts(toShip), "送货单编号: ") == 2;
            }
        });
        assertFalse(texts(toShip).contains(id));

        // the shipped tab shows it; opened, it is read-only with the entered values
        ViewGroup tabs = home.findViewById(R.id.gys_tabs);
        tabs.getChildAt(1).performClick();
        RecyclerView shipped = tab(home, 2);
        // The shipped row labels the number differently, but its value is the id read from the
        // to-ship row.
        waitForText(shipped, "发货单编号: " + id);
        // A shipped note has no ship button in its row.
        assertEquals(View.GONE, shipped.getChildAt(0).findViewById(R.id.gys_send).getVisibility());
        shipped.getChildAt(0).performClick();
        GysDetailActivity view = next(home, GysDetailActivity.class);
        View v = root(view);
        // Opened from the shipped tab, the same detail screen shows the shipped title and label.
        waitForText(v, "发货单编号: " + id);
        assertTrue(texts(v).contains("发货单详情"));
        assertEquals("FH-0802", textOf(v, R.id.gys_detail_code));
        assertFalse(v.findViewById(R.id.gys_detail_code).isEnabled());
        assertEquals("分两车送达", textOf(v, R.id.gys_detail_remark));
        assertEquals(View.GONE, v.findViewById(R.id.gys_detail_send).getVisibility());
        RecyclerView shippedLines = v.findViewById(R.id.gys_detail_recycler);
        // The lines load after the header, so the test waits for the last price before reading the
        // rows.
        waitForText(shippedLines, "9.8");
        View first = shippedLines.getChildAt(0), second = shippedLines.getChildAt(1);
        assertEquals("48", textOf(first, R.id.gys_detail_send_count));
        assertEquals("12.5", textOf(first, R.id.gys_detail_price));
        assertEquals("30", textOf(second, R.id.gys_detail_send_count));
        assertEquals("9.8", textOf(second, R.id.gys_detail_price));
        assertFalse(first.findViewById(R.id.gys_detail_price).isEnabled());
    }

    /** Clicks save, confirms the dialog and returns the toast it gave (null: none). */
    private static String save(View root) {
        // Save first opens a confirmation dialog; the prompt or result toast appears only when its
        // confirm button is clicked, so that is the click whose toast is returned.
        click(root, R.id.gys_person_save);
        return clickAndReadToast(dialog().findViewById(R.id.order_confirm));
    }

    @Test
    public void completeSupplierProfile() throws Exception {
        loginAs(2, "13800000803");
        GysActivity home = start(GysActivity.class);
        View h = root(home);
        click(h, R.id.gys_perfect);
        GysPersonActivity person = next(home, GysPersonActivity.class);
        View p = root(person);
        assertEquals("供应商信息", textOf(p, R.id.bar_title));
        assertEquals("13800000803", textOf(p, R.id.gys_person_nick));

        // each field is asked for in turn
        type(p, R.id.gys_person_nick, "");
        assertEquals("请上传头像", save(p));
        pickImageShownIn(person, R.id.gys_person_head, "head.png");
        // asks, ids and values are parallel arrays in the order the screen checks them: each save
        // must refuse with asks[i], and then ids[i] is filled so the next save moves on to the
        // next field.
        String[] asks = {"请输入昵称", "请输入真实姓名", "请输入联系人姓名", "请输入联系人电话", "请输入企业名称",
                "请输入纳税人识别号", "请输入开户银行", "请输入开户银行账号"};
        int[] ids = {R.id.gys_person_nick, R.id.gys_person_name, R.id.gys_person_link, R.id.gys_person_tel,
                R.id.gys_person_company, R.id.gys_person_nsr, R.id.gys_person_bank, R.id.gys_person_account};
        String[] values = {"鑫达建材", "张伟", "李娜", "13900008030", "郑州鑫达建材有限公司", "91410100MA44X0803K",
                "中国工商银行郑州分行", "6222020803080308"};
        for (int i = 0; i < asks.length; i++) {
            assertEquals(asks[i], save(p));
            type(p, ids[i], values[i]);
        }
        assertEquals("请选择所在地", save(p));
        // The location comes from locateOnMap and appears as province, city and district separated
        // by spaces.
        locateOnMap(person, R.id.gys_person_site);
        assertEquals("河南省 郑州市 金水区", textOf(p, R.id.gys_person_site));
        assertEquals("请输入详细地址", save(p));
        type(p, R.id.gys_person_address, "花园路88号");
        assertEquals("请上传营业执照", save(p));
        pickImageShownIn(person, R.id.gys_person_license, "licence.jpg");
        // The final save's toast is left unread, since the success toast arrives only after the
        // upload and the save call return.
        save(p);
        waitForToast("保存成功");
        assertTrue(person.isFinishing());

        // backend, session and home header all carry the new profile
        int gid = session().getGID();
        JsonObject saved = dataObject(call("Supplier", "type=supplier&mid=" + gid));
        assertEquals("鑫达建材", saved.get("name").getAsString());
        assertEquals("6222020803080308", saved.get("gsyhzh").getAsString());
        // x holds the coordinate that the map pick supplied.
        assertEquals("34.8004", saved.get("x").getAsString());
        assertEquals("金水区", saved.get("district").getAsString());
        // Uploaded files get a numeric name but keep their extension, so each pattern also checks
        // that the avatar stayed a png and the licence a jpg.
        assertTrue(saved.get("img").getAsString().matches("http://api\\.shop\\.example/upload/\\d+\\.png"));
        assertTrue(saved.get("yyzzimg").getAsString().matches("http://api\\.shop\\.example/upload/\\d+\\.jpg"));
        assertEquals("鑫达建材", session().getGysData().getName());
        assertEquals(saved.get("img").getAsString(), session().getGysData().getImg());
        // The home root captured before the profile screen opened already shows the new name, so
        // the header is updated without restarting home.
        assertEquals("鑫达建材", textOf(h, R.id.gys_name));
        assertEquals(View.GONE, h.findViewById(R.id.gys_perfect).getVisibility());

        // opened again, the screen is prefilled from the session
        View again = root(start(GysPersonActivity.class));
        assertEquals("张伟", textOf(again, R.id.gys_person_name));
        assertEquals("花园路88号", textOf(again, R.id.gys_person_address));
        assertEquals("河南省 郑州市 金水区", textOf(again, R.id.gys_person_site));
    }
}
