/*
 * Tests the buyer's order list, order detail, address book and pay result screens, setting up each
 * case through direct backend calls before driving the views. Orders are created unpaid with
 * toorder or paid by credit with orderpayaccount, and ship has a newly registered driver send the
 * open deliveries for one receiver name, which moves paid orders into the to-receive state. The
 * order screen is a ViewPager whose per-tab lists are reached through TabsPagerAdapter, and each
 * order action passes a confirm dialog, after which both the toast and the backend's order state
 * are checked. payResult builds the start intent for WXPayEntryActivity so success, cancel and
 * failure can be tried without WeChat.
 */
package com.wy.tbcbuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wy.tbcbuy.adapter.TabsPagerAdapter;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.mine.AddressActivity;
import com.wy.tbcbuy.ui.mine.EditAddressActivity;
import com.wy.tbcbuy.ui.mine.NewAddressActivity;
import com.wy.tbcbuy.ui.mine.OrderActivity;
import com.wy.tbcbuy.ui.mine.OrderDetailActivity;
import com.wy.tbcbuy.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders from the Mine tab, order detail, addresses and the pay result screen. */
public class OrderAddressTest extends AppTest {

    /** Opens the Mine tab and taps the entry. */
    private static MainActivity mine(int entry) {
        // The Mine tab is returned, not the screen the entry opens, so callers pass it to next to
        // get that screen.
        MainActivity main = openMainTab(R.id.main_mine);
        click(main, entry);
        return main;
    }

    private static JsonObject order(int id) throws Exception {
        // The order's data object; once an order is deleted, this call answers with code 0, as
        // ordersFromMine checks.
        return dataObject(memberCall("type=order&id=" + id));
    }

    /** A paid order of the member, shipped by a driver (待收货). */
    private static int shippedOrder(int address, String receiver, String driverPhone) throws Exception {
        // Paying by credit returns the new order id in data; ship then sends it, so the order
        // waits to be received.
        int id = memberCall("type=orderpayaccount&source=1&ids=6_0_2&addressid=" + address).get("data").getAsInt();
        ship(receiver, driverPhone);
        return id;
    }

    /** A new driver with that phone ships every open delivery to the receiver. */
    private static void ship(String receiver, String driverPhone) throws Exception {
        // The driver is registered with role 3 and looked up by logging in.
        register(3, driverPhone);
        int driver = dataObject(loginReply(driverPhone, "123456")).get("id").getAsInt();
        // loglist returns up to 50 open deliveries as a JSON array string in data; only those
        // whose receiver name matches are sent, so each test uses receiver names of its own.
        String open = call("Driver", "type=loglist&tid=1&index=0&size=50&mid=" + driver).get("data").getAsString();
        for (JsonElement d : JsonParser.parseString(open).getAsJsonArray()) {
            if (receiver.equals(d.getAsJsonObject().get("receivename").getAsString())) {
                call("Driver", "type=logsend&img1=http://api.shop.example/upload/1.jpg&fee=0&mid=" + driver
                        + "&id=" + d.getAsJsonObject().get("id").getAsInt());
            }
        }
    }

    private static RecyclerView tabList(ViewPager pager, int tab) {
        // getItem gives the adapter's fragment for that tab; its getView is non-null only once the
        // pager has created that fragment's view.
        return ((TabsPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.swipe_recycler);
    }

    @Test
    public void ordersFromMine() throws Exception {
        loginAs(1, "13800000611");
        int address = addAddress("周八", 1);
        // toorder leaves this order unpaid, so it shows in the to-pay tab and can be cancelled.
        int unpaid = memberCall("type=toorder&source=1&ids=5_0_1&addressid=" + address).get("data").getAsInt();
        int paid = shippedOrder(address, "周八", "13700000611");

        OrderActivity orders = next(mine(R.id.mine_receive), OrderActivity.class);
        View root = root(orders);
        ViewPager pager = root.findViewById(R.id.order_pager);
        // The to-receive entry opens the order screen on tab 3.
        assertEquals(3, pager.getCurrentItem());
        View r = row(tabList(pager, 3), 0);
        waitForText(r, "订单编号: " + paid);
        assertTrue(texts(r), texts(r).contains("待收货\n吸音板 聚酯纤维 护墙\n"));
        click(r, R.id.order_orange);
        assertEquals("您确定已经收到货吗？", textOf(dialog(), R.id.order_hint));
        click(dialog(), R.id.order_confirm);
        waitForToast("订单收货成功");
        // After receipt is confirmed, the order's distributestate becomes 2.
        assertEquals(2, order(paid).get("distributestate").getAsInt());

        ((ViewGroup) root.findViewById(R.id.order_tabs)).getChildAt(1).performClick();
        r = row(tabList(pager, 1), 0);
        waitForText(r, "订单编号: " + unpaid);
        click(r, R.id.order_black);
        assertEquals("您确定取消该订单吗？", textOf(dialog(), R.id.order_hint));
        click(dialog(), R.id.order_confirm);
        waitForToast("订单取消成功");
        // Cancelling sets orderstate to 3.
        assertEquals(3, order(unpaid).get("orderstate").getAsInt());

        ((ViewGroup) root.findViewById(R.id.order_tabs)).getChildAt(0).performClick();
        RecyclerView all = tabList(pager, 0);
        row(all, 1);
        waitForText(all, "已取消");
        // The cancelled order now offers delete in the All tab.
        clickText(all, "删除订单");
        assertEquals("您确定删除该订单吗？", textOf(dialog(), R.id.order_hint));
        click(dialog(), R.id.order_confirm);
        waitForToast("订单删除成功");
        assertEquals(0, memberCall("type=order&id=" + unpaid).get("code").getAsInt());
    }

    @Test
    public void orderListPages() throws Exception {
        loginAs(1, "13800000615");
        int address = addAddress("陈二", 1);
        // Eleven unpaid orders: one more than the first page holds.
        for (int i = 0; i < 11; i++) memberCall("type=toorder&source=1&ids=8_0_1&addressid=" + address);

        OrderActivity orders = next(mine(R.id.mine_pay), OrderActivity.class);
        final RecyclerView rv = tabList((ViewPager) root(orders).findViewById(R.id.order_pager), 1);
        row(rv, 0);
        // A first page of ten rows plus the footer item makes 11.
        waitFor("first page", () -> itemCount(rv) == 10 + 1);
        scrollToEnd(rv);
        // Scrolling to the end adds the eleventh order row, for 12 items.
        assertEquals(11 + 1, itemCount(rv));
    }

    /** In each tab that an order can leave: when one leaves elsewhere, the next page comes back empty and the rows stay. */
    @Test
    public void emptyLaterPageKeepsTheRows() throws Exception {
        // Entries map one to one onto tabs 0 to 3: All, to pay, to send and to receive.
        int[] entries = {R.id.mine_order, R.id.mine_pay, R.id.mine_send, R.id.mine_receive};
        for (int tab = 0; tab < entries.length; tab++) {
            // A new member per round keeps earlier rounds' orders out of this round's lists.
            loginAs(1, "1380000062" + tab);
            String driver = "1370000062" + tab, stay = "孙" + tab, leave = "钱" + tab;
            // Ten orders go to the default address named for staying, and the eleventh, kept in
            // last, goes to a second address, so that only it can be moved out by receiver name.
            int stays = addAddress(stay, 1), leaves = addAddress(leave, 0), last = 0;
            for (int i = 0; i < 11; i++) {
                // Tabs 0 and 1 get unpaid orders, and tabs 2 and 3 get orders paid by credit.
                last = memberCall("type=" + (tab < 2 ? "toorder" : "orderpayaccount") + "&source=1&ids=6_0_1&addressid="
                        + (i < 10 ? stays : leaves)).get("data").getAsInt();
            }
            // For the to-receive tab all eleven orders must be shipped before the list opens, the
            // staying ones by one driver and the last by another.
            if (tab == 3) {
                ship(stay, "1370000063" + tab);
                ship(leave, driver);
            }
            OrderActivity orders = next(mine(entries[tab]), OrderActivity.class);
            final RecyclerView rv = tabList((ViewPager) root(orders).findViewById(R.id.order_pager), tab);
            waitFor("first page", () -> itemCount(rv) == 10 + 1);
            // With the first page shown, the last order leaves the tab: it is shipped for the
            // to-send tab, taken for to-receive, and cancelled for to-pay and All.
            if (tab == 2) ship(leave, driver);
            else memberCall("type=" + (tab == 3 ? "ordertake" : "ordercancel") + "&id=" + last);
            // In the All tab a cancelled order still shows, so it is also deleted to make it
            // leave.
            if (tab == 0) memberCall("type=orderdel&id=" + last);
            scrollToEnd(rv);
            // The next page comes back empty, yet the count stays at ten rows plus the footer, so
            // the rows already shown are kept.
            assertEquals(10 + 1, itemCount(rv));
        }
    }

    @Test
    public void orderDetail() throws Exception {
        loginAs(1, "13800000612");
        int paid = shippedOrder(addAddress("吴九", 1), "吴九", "13700000612");
        // Confirming receipt through the backend leaves the order in the received state the detail
        // screen shows.
        memberCall("type=ordertake&id=" + paid);

        OrderActivity orders = next(mine(R.id.mine_order), OrderActivity.class);
        ViewPager pager = root(orders).findViewById(R.id.order_pager);
        // The all-orders entry opens the order screen on tab 0.
        assertEquals(0, pager.getCurrentItem());
        click(row(tabList(pager, 0), 0), R.id.order_root);
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        View root = root(detail);
        waitForText(root, "已收货");
        row((RecyclerView) root.findViewById(R.id.order_detail_recycler), 0);
        String shown = texts(root);
        // Two units at 45.5 make the goods total of 91.00 checked on the next line.
        assertTrue(shown, shown.contains("订单编号: " + paid + "\n已收货\n吴九    13900000000\n河南省郑州市金水区花园路1号\n"
                + "吸音板 聚酯纤维 护墙\n¥45.5\nx2\n"));
        // Paid by credit with no freight, so the amount paid equals the goods total.
        assertTrue(shown, shown.contains("额度支付\n商品金额\n¥91.00\n运费\n¥0.00\n实付款\n¥91.00\n"));
        assertEquals("申请售后", textOf(root, R.id.order_detail_orange));

        click(root, R.id.order_detail_orange);
        assertEquals("您确定申请售后服务吗？", textOf(dialog(), R.id.order_hint));
        click(dialog(), R.id.order_confirm);
        waitForToast("订单已申请售后");
        assertTrue(detail.isFinishing());
        // Applying for after-sales sets orderstate to 5 and closes the detail screen.
        assertEquals(5, order(paid).get("orderstate").getAsInt());
    }

    @Test
    public void addresses() throws Exception {
        loginAs(1, "13800000613");
        MainActivity main = mine(R.id.mine_address);
        AddressActivity list = next(main, AddressActivity.class);
        View root = root(list);
        RecyclerView rv = root.findViewById(R.id.recycler);

        click(root, R.id.bar_right);
        NewAddressActivity add = next(list, NewAddressActivity.class);
        View form = root(add);
        // The form checks the name first, then an eleven-digit phone number, then the location.
        click(form, R.id.new_save);
        waitForToast("请输入收货人姓名");
        type(form, R.id.new_name, "郑十");
        type(form, R.id.new_phone, "1391111");
        click(form, R.id.new_save);
        waitForToast("请输入11位手机号");
        type(form, R.id.new_phone, "13911112222");
        click(form, R.id.new_save);
        waitForToast("请选择所在地");
        fillAddress(add, "郑十");
        assertTrue(add.isFinishing());
        waitForText(row(rv, 0), "河南省郑州市金水区经三路郑十");

        click(root, R.id.bar_right);
        fillAddress(next(list, NewAddressActivity.class), "冯一");
        View first = row(rv, 0), second = row(rv, 1);
        waitForText(second, "冯一");
        // After the second address is saved, the default mark sits only on the new row.
        assertEquals(View.GONE, first.findViewById(R.id.address_default).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.address_default).getVisibility());

        click(first, R.id.address_update);
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        form = root(edit);
        assertEquals("郑十", textOf(form, R.id.new_name));
        assertEquals("河南省 郑州市 金水区", textOf(form, R.id.new_site));
        type(form, R.id.new_name, "郑十一");
        // Ticking default on the edit form moves the mark back to the first row and clears it from
        // the second.
        click(form, R.id.new_def);
        click(form, R.id.new_save);
        waitForToast("更新成功");
        waitForText(first, "郑十一");
        assertEquals(View.VISIBLE, first.findViewById(R.id.address_default).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.address_default).getVisibility());
    }

    /** A pay result as WeChat delivers it: in the start intent, with the SDK's checksum. */
    private static WXPayEntryActivity payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // The response's fields are carried in the bundle that becomes the intent's extras.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int version = 638058496;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        // Starting the activity with this intent makes it handle the result as on a real pay
        // callback.
        return start(WXPayEntryActivity.class, intent);
    }

    @Test
    public void payResultScreen() throws Exception {
        loginAs(1, "13800000614");
        // errCode 0 is success: a toast, the screen closes, and the order list opens on tab 0.
        WXPayEntryActivity ok = payResult(0);
        waitForToast("支付成功");
        assertTrue(ok.isFinishing());
        assertEquals(0, next(ok, OrderActivity.class).getIntent().getIntExtra("order_index", -1));

        // errCode -2 is a cancel by the user; the screen also closes and opens the order list.
        WXPayEntryActivity cancel = payResult(-2);
        waitForToast("取消支付");
        assertTrue(cancel.isFinishing());
        next(cancel, OrderActivity.class);

        // errCode -1 is a failure: the screen stays open with its back button hidden, and only the
        // bar's back closes it.
        WXPayEntryActivity fail = payResult(-1);
        View root = root(fail);
        waitForToast("未能成功调起微信支付");
        assertEquals(View.GONE, root.findViewById(R.id.result_back).getVisibility());
        click(root, R.id.bar_back);
        assertTrue(fail.isFinishing());
    }
}
