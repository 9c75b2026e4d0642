/*
 * Drives the buyer's cart tab and the fill-in order screen. The backend server lives for the whole
 * class, so each test logs in its own phone number to keep accounts apart. Each test seeds cart
 * lines and addresses straight through memberCall, then works the screens with the base class's
 * helpers. Results are checked on screen and also in the server's state, read back with memberList
 * or memberCall, because several steps change data only there.
 */
package com.wy.tbcbuy;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wy.tbcbuy.model.CartModel;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.mine.AddressActivity;
import com.wy.tbcbuy.ui.mine.NewAddressActivity;
import com.wy.tbcbuy.ui.mine.PayOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart tab, fill-in order and pay. */
public class CartPayTest extends AppTest {

    /**
     * Polls rather than asserts, because a count change is shown only after the server's answer is
     * posted to the main looper.
     */
    private static void waitForView(final View root, final int id, final String value) throws Exception {
        waitFor(value, () -> value.equals(textOf(root, id)));
    }

    @Test
    public void cartTab() throws Exception {
        loginAs(1, "13800000601");
        memberCall("type=tocart&pid=1&pgid=101&num=2");
        // Product 5 has no goods line, so pgid is 0; the cart shows this later line first, as row
        // 0.
        memberCall("type=tocart&pid=5&pgid=0&num=1");
        MainActivity main = openMainTab(R.id.main_cart);
        View root = root(main);
        RecyclerView rv = root.findViewById(R.id.cart_recycler);
        View board = row(rv, 1), cement = row(rv, 0);
        String shown = texts(root);
        assertTrue(shown, shown.contains("水泥板 纤维增强 外墙\n¥\n65.00\n-\n1\n+\n细木工板 生态免漆 E0级\n15mm E0\n¥\n128.00\n-\n2\n+"));

        click(root, R.id.cart_go);
        waitForToast("请选择购物车产品");
        click(board, R.id.cart_choose);
        // One board line costs 128.00 × 2 = 256.00; choosing all adds the cement line's 65.00 × 1,
        // for 321.00.
        assertEquals("合计: ¥ 256.00", textOf(root, R.id.cart_total));
        click(root, R.id.cart_all);
        assertEquals("合计: ¥ 321.00", textOf(root, R.id.cart_total));

        click(board, R.id.cart_plus);
        waitForView(board, R.id.cart_count, "3");
        assertEquals("合计: ¥ 0.00", textOf(root, R.id.cart_total));
        click(board, R.id.cart_minus);
        waitForView(board, R.id.cart_count, "2");
        click(cement, R.id.cart_minus);
        // The cement line is already at 1, so minus is refused with a toast and the count does not
        // change.
        waitForToast("数量至少为1");
        click(board, R.id.cart_count);
        type(dialog(), R.id.count_edit, "4");
        click(dialog(), R.id.count_confirm);
        waitForView(board, R.id.cart_count, "4");
        // Index 1 of the server's cart is the board line, so this shows that the count typed in
        // the dialog reached the server.
        assertEquals(4, memberList("type=cart").get(1).getAsJsonObject().get("num").getAsInt());

        // no address yet: the dialog leads to the new address screen
        click(root, R.id.cart_all);
        click(root, R.id.cart_go);
        waitFor("address dialog", () -> dialog().findViewById(R.id.address_confirm) != null);
        click(dialog(), R.id.address_confirm);
        next(main, NewAddressActivity.class);

        addAddress("张三", 1);
        click(root, R.id.cart_go);
        // The pay screen starts only after the server answers, so the test waits for the intent
        // before next() takes it.
        waitFor("pay screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        PayOrderActivity pay = next(main, PayOrderActivity.class);
        // ids joins each chosen line as pid_pgid_num with '-', in row order: cement 5_0_1, then
        // board 1_101_4.
        assertEquals("5_0_1-1_101_4", pay.getIntent().getStringExtra("ids"));
    }

    @Test
    public void cartSpecAndEdit() throws Exception {
        loginAs(1, "13800000602");
        memberCall("type=tocart&pid=1&pgid=101&num=2");
        memberCall("type=tocart&pid=5&pgid=0&num=1");
        View root = root(openMainTab(R.id.main_cart));
        RecyclerView rv = root.findViewById(R.id.cart_recycler);

        // the spec moves the line to another goods line of the product
        click(row(rv, 1), R.id.cart_spec);
        View pop = popup();
        clickText(pop, "18mm");
        clickText(pop, "E0");
        waitForText(pop, "¥148.00");
        click(pop, R.id.attr_positive);
        waitForToast("编辑成功");
        waitForText(root, "18mm E0");
        JsonObject line = memberList("type=cart").get(1).getAsJsonObject();
        assertEquals(103, line.get("pgid").getAsInt());
        // The line moves to pgid 103 but keeps its count of 2.
        assertEquals(2, line.get("num").getAsInt());

        // edit mode deletes the chosen lines, then the empty cart says so
        click(root, R.id.bar_right);
        // Edit mode turns the go button into a delete button.
        assertEquals("删除所选", textOf(root, R.id.cart_go));
        click(row(rv, 0), R.id.cart_choose);
        click(root, R.id.cart_go);
        assertEquals("确定要删除所选商品？", textOf(dialog(), R.id.order_hint));
        click(dialog(), R.id.order_confirm);
        waitForToast("删除成功!");
        assertEquals(1, memberList("type=cart").size());
        // the last row's removal is reported as well
        click(root, R.id.cart_all);
        click(root, R.id.cart_go);
        // The latest toast still holds the same text from the first deletion, which would end the
        // wait at once.
        ShadowToast.reset();
        click(dialog(), R.id.order_confirm);
        waitForToast("删除成功!");
        waitForText(root, "生成订单");
        // Once the cart is empty, the member cart call answers with code 0.
        assertEquals(0, memberCall("type=cart").get("code").getAsInt());
        click(root, R.id.cart_go);
        waitForToast("购物车暂无产品");
    }

    /** The fill-in order screen as the cart starts it, with all the member's lines. */
    private static PayOrderActivity payScreen(String ids) throws Exception {
        // The cart reply carries its lines as JSON text in data, parsed into the CartModel list
        // that startCart takes.
        ArrayList<CartModel> lines = new Gson().fromJson(memberCall("type=cart").get("data").getAsString(),
                new TypeToken<ArrayList<CartModel>>() {}.getType());
        PayOrderActivity.startCart(RuntimeEnvironment.getApplication(), lines, 2, ids, 0);
        // startCart starts the screen from the application context, so its intent is read from the
        // application's shadow and built into the activity.
        return start(PayOrderActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Includes the mended slip: the first address, added from the prompt, shows up. */
    @Test
    public void payOrderByCredit() throws Exception {
        loginAs(1, "13800000603");
        memberCall("type=tocart&pid=1&pgid=101&num=2");
        PayOrderActivity pay = payScreen("1_101_2");
        View root = root(pay);
        waitForText(root, "暂无收货地址，点击添加");
        row((RecyclerView) root.findViewById(R.id.pay_order_recycler), 0);
        String shown = texts(root);
        assertTrue(shown, shown.contains("细木工板 生态免漆 E0级\n15mm E0\n¥128.00\nX2"));
        // A fresh buyer has 50000.00 credit, and the amount payable is 128.00 × 2 = 256.00.
        assertTrue(shown, shown.contains("授信额度(元): 50000.00\n可用额度(元): 50000.00\n应付: ¥256.00"));

        click(root, R.id.pay_order_empty);
        fillAddress(next(pay, NewAddressActivity.class), "赵六");
        waitForText(root, "赵六");
        assertEquals(View.GONE, root.findViewById(R.id.pay_order_empty).getVisibility());
        // The address line joins province, city, district and detail without the spaces the site
        // field shows.
        assertEquals("河南省郑州市金水区经三路赵六", textOf(root, R.id.pay_order_content));

        addAddress("孙七", 0);
        click(root, R.id.pay_order_address);
        AddressActivity pick = next(pay, AddressActivity.class);
        click(row((RecyclerView) root(pick).findViewById(R.id.recycler), 1), R.id.address_root);
        assertTrue(pick.isFinishing());
        assertEquals("孙七", textOf(root, R.id.pay_order_name));
        // 孙七 was added with isdefault 0, so the default badge stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.pay_order_default).getVisibility());

        click(root, R.id.pay_order_ed);
        click(root, R.id.pay_order_go);
        waitForToast("额度支付成功");
        assertTrue(pay.isFinishing());
        // The session's account drops by the paid amount: 50000.00 − 256.00 = 49744.00.
        assertEquals("49744.00", session().getMemberData().getAccount());
        JsonObject order = memberList("type=orderlist&tid=2&index=0&size=10").get(0).getAsJsonObject();
        assertEquals("孙七", order.getAsJsonObject("address").get("name").getAsString());
    }

    @Test
    public void shortCreditAndWeChatPay() throws Exception {
        loginAs(1, "13800000604");
        int address = addAddress("王五", 1);
        // spend the credit down to 3080.00 elsewhere
        memberCall("type=orderpayaccount&source=1&addressid=" + address
                + "&ids=16_1601_60-16_1602_40-16_1603_60-16_1604_40-3_301_20-3_302_20-3_303_15-3_304_15");
        session().setMemberData(memberCall("type=member").get("data").getAsString()); // as after a fresh login
        // 30 boards at 128.00 cost 3840.00, more than the 3080.00 left, so the credit payment must
        // fail.
        memberCall("type=tocart&pid=1&pgid=101&num=30");
        View root = root(payScreen("1_101_30"));
        waitForText(root, "可用额度(元): 3080.00");
        waitForText(root, "王五");

        click(root, R.id.pay_order_ed);
        click(root, R.id.pay_order_go);
        waitForToast("可用额度不足");
        // The refused credit payment leaves no order in the tid=1 list.
        assertEquals(0, memberList("type=orderlist&tid=1&index=0&size=10").size());

        click(root, R.id.pay_order_wx);
        click(root, R.id.pay_order_go);
        // This toast is already the latest right after the click, before the wait for the WeChat
        // failure toast.
        assertEquals("当前账号为测试账号", ShadowToast.getTextOfLatestToast());
        waitForToast("未能成功调起微信支付");
        JsonArray unpaid = memberList("type=orderlist&tid=1&index=0&size=10");
        assertEquals(1, unpaid.size());
        // The WeChat attempt still created one order in the tid=1 list for the full 3840.00, while
        // the credit stayed at 3080.00.
        assertEquals("3840.00", unpaid.get(0).getAsJsonObject().get("totalprice").getAsString());
        assertEquals("3080.00", dataObject(memberCall("type=member")).get("account").getAsString());
    }
}
