/*
 * Robolectric tests that drive the buyer-facing screens and check what they show, and which
 * activity each tap starts, through the extras of the started intent. Each test starts a screen
 * through the inherited helpers and waits on a condition over the live views until the data has
 * arrived. It then clicks rows, pager pages or popup buttons and reads toasts, popup state and
 * intents. Cart and buy tests log in with loginAs and read stored state back through member calls,
 * so the visitor checks in the detail test must run before its loginAs. The private helpers tap
 * ViewPager pages, count pager items and fetch a list's first adapter item for identity checks.
 */
package com.wy.tbcbuy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.fragment.HomeFragment;
import com.wy.tbcbuy.ui.home.H5Activity;
import com.wy.tbcbuy.ui.home.ProductActivity;
import com.wy.tbcbuy.ui.home.ProductDetailActivity;
import com.wy.tbcbuy.ui.login.LoginActivity;
import com.wy.tbcbuy.ui.mine.NewAddressActivity;
import com.wy.tbcbuy.ui.mine.PayOrderActivity;
import com.wy.tbcbuy.ui.search.SearchActivity;
import com.wy.tbcbuy.widget.recyclerview.RecyclerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buyer browsing: home, categories, product list and filter, search, product detail with the spec panel, news/help page. */
public class CatalogTest extends AppTest {

    /**
     * Checks every home section against fixed counts (3 banner pages, 2 ad pages, 5 new, 4 active
     * and 4 hot rows) and the target and extras of each tap. It then checks that a refresh
     * replaces the sections rather than adding to them.
     */
    @Test
    public void homeShowsSectionsOpensTargetsAndRefreshes() throws Exception {
        MainActivity main = start(MainActivity.class);
        final View root = root(main);
        // The banner and ad containers hold their ViewPager as child 0, so the pager is reached
        // with getChildAt(0) and cast, not looked up by id.
        final ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.home_banner)).getChildAt(0);
        final ViewPager ad = (ViewPager) ((ViewGroup) root.findViewById(R.id.home_ad)).getChildAt(0);
        final ViewPager icons = root.findViewById(R.id.home_cvp);
        final RecyclerView homeNew = root.findViewById(R.id.home_new);
        final RecyclerView homeActive = root.findViewById(R.id.home_active);
        final LinearLayout homeHot = root.findViewById(R.id.home_hot);
        // All six conditions are waited for together, so the text assertions below run only on a
        // fully built page.
        waitFor("home sections", new Callable<Boolean>() {
            public Boolean call() {
                return count(banner) == 3 && count(ad) == 2 && texts(root).contains("热卖多层板")
                        && itemCount(homeNew) == 5 && itemCount(homeActive) == 4 && homeHot.getChildCount() == 4;
            }
        });
        // The expected strings rely on texts joining the labels with newlines in layout order, so
        // a missing, added or reordered icon breaks the whole substring match.
        String shown = texts(root);
        // the icon page drops 工程建材, 制造基材 (side by side), 管道系列 and the last entry
        assertTrue(shown, shown.contains("板材\n五金\n装饰材料\n涂料胶粘\n行业资讯\n购物帮助\n热卖多层板"));
        assertFalse(shown, shown.contains("工程建材") || shown.contains("全部分类"));
        assertTrue(shown, shown.contains("阻燃板 B1级防火\n¥ 168.0") && shown.contains("拉手 铝合金 极简\n¥ 12.0")
                && shown.contains("石膏线 欧式 雕花\n¥ 18.0"));

        // Each banner page opens a different target: page 0 the detail of product 1, page 1 the
        // page titled 新闻, page 2 the product list named 五金.
        tapPage(banner, 0);
        assertEquals(1, started(main, ProductDetailActivity.class).getIntExtra("id", 0));
        tapPage(banner, 1);
        assertEquals("新闻", started(main, H5Activity.class).getStringExtra("title"));
        tapPage(banner, 2);
        assertEquals("五金", started(main, ProductActivity.class).getStringExtra("name"));
        // The news icon passes the id 10010 and the title 新闻, and the category icon passes the
        // category id 100001 with its name.
        clickText(root, "行业资讯");
        Intent news = started(main, H5Activity.class);
        assertEquals(10010, news.getIntExtra("id", 0));
        assertEquals("新闻", news.getStringExtra("title"));
        clickText(root, "板材");
        Intent list = started(main, ProductActivity.class);
        assertEquals(100001, list.getIntExtra("id", 0));
        assertEquals("板材", list.getStringExtra("name"));
        clickText(root, "热卖多层板");
        assertEquals(2, started(main, ProductDetailActivity.class).getIntExtra("id", 0));
        clickText(root, "拉手 铝合金 极简");
        assertEquals(14, started(main, ProductDetailActivity.class).getIntExtra("id", 0));
        clickText(root, "阻燃板 B1级防火");
        assertEquals(3, started(main, ProductDetailActivity.class).getIntExtra("id", 0));

        // pull to refresh: every section is rebuilt from new replies, the hot rows are not doubled
        final Object oldBanner = banner.getAdapter(), oldIcons = icons.getAdapter();
        // The old adapters, first hot row view and first new item are kept so they can be compared
        // by identity: a rebuilt section has new objects even when its content is unchanged.
        final View oldHot = homeHot.getChildAt(0);
        final Object oldNew = first(homeNew);
        ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab0")).onRefresh();
        // After onRefresh is called directly on the fragment tagged main_tab0, the hot section
        // must still hold 4 children with a new first child, so a count of 8 would mean rows were
        // appended to the old ones.
        waitFor("refreshed home", new Callable<Boolean>() {
            public Boolean call() {
                return banner.getAdapter() != oldBanner && icons.getAdapter() != oldIcons
                        && homeHot.getChildCount() == 4 && homeHot.getChildAt(0) != oldHot
                        && first(homeNew) != oldNew;
            }
        });
        assertEquals(4, homeHot.getChildCount());
    }

    /**
     * Opens ad page 0, which leads to the page titled 帮助, and checks the HTML given to the WebView
     * through loadDataWithBaseURL rather than a URL.
     */
    @Test
    public void newsAndHelpPagesShowTheirContent() throws Exception {
        MainActivity main = start(MainActivity.class);
        final ViewPager ad = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_ad)).getChildAt(0);
        waitFor("ad strip", new Callable<Boolean>() {
            public Boolean call() {
                return count(ad) == 2;
            }
        });
        tapPage(ad, 0);
        H5Activity help = next(main, H5Activity.class);
        final WebView web = help.findViewById(R.id.h5_web);
        waitFor("help page", new Callable<Boolean>() {
            public Boolean call() {
                // The Robolectric shadow records the last loadDataWithBaseURL call, so this stays
                // null until the page content has been handed to the WebView.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertEquals("帮助", textOf(help, R.id.bar_title));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>购物帮助</h3><p>1. 选择规格与数量后加入购物车或立即购买。"));
    }

    /**
     * Checks the two-level category screen: four parents on the left, the children of the selected
     * parent on the right, and the list each child opens.
     */
    @Test
    public void categoriesShowTopLevelAndChildren() throws Exception {
        MainActivity main = openMainTab(R.id.main_type);
        final View root = root(main);
        final RecyclerView one = root.findViewById(R.id.type_one), two = root.findViewById(R.id.type_two);
        waitFor("categories", new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(one) == 4 && itemCount(two) == 3;
            }
        });
        // The first parent is the selected one on entry, so the child list starts with the
        // children of 板材.
        assertEquals("板材\n五金\n装饰材料\n涂料胶粘\n", texts(one));
        // 板材's children end with one not listed (石膏板), which is dropped too
        assertEquals("细木工板\n多层板\n木方\n", texts(two));
        clickText(one, "五金");
        waitFor("children of 五金", new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(two) == 7;
            }
        });
        assertEquals("合页\n拉手\n滑轨\n螺丝\n钉子\n挂钩\n层板托\n", texts(two));
        // The child passes its own category id 101402 and its name into ProductActivity.
        clickText(two, "拉手");
        Intent list = started(main, ProductActivity.class);
        assertEquals(101402, list.getIntExtra("id", 0));
        assertEquals("拉手", list.getStringExtra("name"));
        // The search button on this tab opens SearchActivity.
        click(root, R.id.type_search);
        started(main, SearchActivity.class);
    }

    /** On a short screen both lists scroll; a rebound row is highlighted only if it is the chosen one. */
    @Test
    @Config(qualifiers = "h170dp")
    public void categoryHighlightFollowsTheChosenRowWhenScrolled() throws Exception {
        MainActivity main = openMainTab(R.id.main_type);
        final RecyclerView one = main.findViewById(R.id.type_one), two = main.findViewById(R.id.type_two);
        // no cached rows, as on a device short of memory: a row scrolled off is rebound when it comes back
        one.setItemViewCacheSize(0);
        two.setItemViewCacheSize(0);
        waitFor("children of 板材", () -> itemCount(two) == 3);
        clickText(one, "五金");
        waitFor("children of 五金", () -> itemCount(two) == 7);
        clickText(two, "合页");
        started(main, ProductActivity.class);
        // The chosen parent is drawn in black and the chosen child in orange7, and no other label
        // may carry that color.
        final int black = main.getResources().getColor(R.color.black), orange = main.getResources().getColor(R.color.orange7);
        // Scrolling by 10000 and then by -10000 moves rows off screen and back again, and with the
        // caches set to 0 they are bound anew each time. After each move, only the chosen labels
        // may carry the highlight color.
        for (int dy : new int[]{10000, -10000}) {
            one.scrollBy(0, dy);
            two.scrollBy(0, dy);
            // Idling the main looper lets the layout and rebinding from scrollBy run before the
            // colors are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertOnlyChosenHighlighted(one, R.id.parent_type, "五金", t -> t.getCurrentTextColor() == black);
            assertOnlyChosenHighlighted(two, R.id.child_type, "合页", t -> t.getCurrentTextColor() == orange);
        }
        // Both lists start at their first rows again, which shows the scroll of -10000 brought
        // them back to the top.
        assertTrue(texts(one).startsWith("板材") && texts(two).startsWith("合页"));
    }

    /**
     * For each attached row, the label's highlight must match whether its text equals the chosen
     * one, and the label text is the failure message. Only rows attached now are checked, so each
     * scroll direction covers a different set of rows.
     */
    private static void assertOnlyChosenHighlighted(RecyclerView rv, int labelId, String chosen, Predicate<TextView> highlighted) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(labelId);
            assertEquals(label.getText().toString(), label.getText().toString().equals(chosen), highlighted.test(label));
        }
    }

    /**
     * Starts the product list for category 100001, pages it to the end and narrows it with the
     * two-level category filter popup.
     */
    @Test
    public void productListPagesAndFilters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        ProductActivity list = start(ProductActivity.class, intent.putExtra("id", 100001).putExtra("name", "板材"));
        final RecyclerView rv = list.findViewById(R.id.swipe_recycler);
        waitFor("first page", new Callable<Boolean>() {
            public Boolean call() {
                // The first page shows 10 products plus one footer row.
                return itemCount(rv) == 10 + 1;
            }
        });
        assertEquals("板材", textOf(list, R.id.product_search));
        // Scrolling to the end loads the second page, so 11 products and the footer are shown.
        scrollToEnd(rv);
        assertEquals(11 + 1, itemCount(rv));
        assertTrue(texts(rv).contains("木方 松木 床板龙骨\n¥15.0"));

        click(list, R.id.product_filter);
        PopupWindow filter = popupWindow();
        View pop = filter.getContentView();
        waitForText(pop, "全部分类");
        // Confirming with no category chosen gives a toast and leaves the popup open.
        click(pop, R.id.filter_positive);
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isShowing());
        String groups = texts(pop);
        assertTrue(groups, groups.contains("全部分类\n板材\n五金\n装饰材料") && groups.contains("涂料胶粘\n板材\n水泥板\n细木工板"));
        // Clicking a parent replaces the group list with its children under a title row. Clicking
        // a leaf closes the popup, puts its name in the search field and reloads the list with one
        // product and the no-more footer.
        clickText(pop, "板材");
        waitForText(pop, "杨木芯");
        groups = texts(pop);
        assertTrue(groups, groups.startsWith("选择分类\n水泥板\n细木工板\n吸音板\n多层板\n桉木芯\n杨木芯\n铝塑板"));
        clickText(pop, "杨木芯");
        assertFalse(filter.isShowing());
        assertEquals("杨木芯", textOf(list, R.id.product_search));
        waitFor("filtered list", new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(rv) == 1 + 1 && texts(rv).contains("没有更多数据");
            }
        });
        assertTrue(texts(rv).startsWith("多层板 杨木芯 家具板\n¥76.0"));
    }

    /**
     * Covers the six suggestion words, the refusal of a blank keyword, a paged keyword search, and
     * a search started by picking a suggestion.
     */
    @Test
    public void searchBySuggestionAndKeyword() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        final View recommend = search.findViewById(R.id.search_recommend);
        final RecyclerView words = search.findViewById(R.id.search_recycler), rv = search.findViewById(R.id.swipe_recycler);
        waitFor("suggestions", new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(words) == 6;
            }
        });
        click(search, R.id.search_keyword);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertEquals("细木工板\n多层板\n木方\n合页\n乳胶漆\n石膏线\n", texts(words));

        // A keyword of two spaces is refused with the same toast as an empty one.
        type(search, R.id.search_keyword, "  ");
        click(search, R.id.search_filter);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        type(search, R.id.search_keyword, "板");
        click(search, R.id.search_filter);
        // Running a search hides the suggestion panel, and the results for 板 fill more than one
        // page.
        assertEquals(View.GONE, recommend.getVisibility());
        waitFor("results of 板", new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(rv) > 10;
            }
        });
        scrollToEnd(rv);
        assertEquals(11 + 1, itemCount(rv));
        assertTrue(texts(rv).contains("装饰线条 实木 平板线\n¥25.0\n没有更多数据"));

        // Tapping the field shows the suggestions again, and picking one fills the field and
        // searches without the filter button. 木方 gives two products and the footer.
        click(search, R.id.search_keyword);
        clickText(words, "木方");
        assertEquals("木方", textOf(search, R.id.search_keyword));
        waitFor("results of 木方", new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(rv) == 2 + 1;
            }
        });
        assertTrue(texts(rv).startsWith("木方 樟子松 4米\n¥22.0\n木方 松木 床板龙骨\n¥15.0\n没有更多数据"));
        clickText(rv, "木方 松木 床板龙骨");
        assertEquals(11, started(search, ProductDetailActivity.class).getIntExtra("id", 0));
    }

    /**
     * Visitors are sent to login from both cart buttons. After login, the spec panel refuses an
     * add without specs, limits the count, refuses more than the stock and finally adds the item
     * to the cart.
     */
    @Test
    public void detailSpecPanelAddsToCart() throws Exception {
        ProductDetailActivity detail = detail();
        final View root = root(detail);
        waitForText(root, "细木工板 生态免漆 E0级");
        TextView mp = detail.findViewById(R.id.product_detail_mp);
        assertTrue(texts(root).contains("¥128.0\n¥158.0"));
        // The market price below the sale price is struck through by the paint flag.
        assertTrue((mp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // a visitor is sent to login
        click(detail, R.id.product_detail_add_cart);
        started(detail, LoginActivity.class);
        click(detail, R.id.product_detail_cart);
        started(detail, LoginActivity.class);

        // From here on a buyer is logged in, so the spec panel opens instead of LoginActivity.
        loginAs(1, "13700000401");
        PopupWindow panel = panel(detail, R.id.product_detail_attr);
        View pop = panel.getContentView();
        assertTrue(texts(pop).contains("厚度\n15mm\n18mm\n等级\nE0\nE1\n"));
        click(pop, R.id.product_detail_add_cart);
        // Adding before a thickness and a grade are both chosen is refused with a toast.
        assertEquals("请选择规格属性", ShadowToast.getTextOfLatestToast());

        clickText(pop, "18mm");
        clickText(pop, "E1");
        // Choosing 18mm and E1 shows that combination's price with two decimals and the spec text
        // joined without a separator.
        waitForText(pop, "¥138.00");
        assertTrue(texts(pop).contains("18mmE1"));
        EditText count = pop.findViewById(R.id.attr_count);
        click(pop, R.id.attr_plus);
        assertEquals("2", count.getText().toString());
        // From 2, the first minus gives 1 and the second is refused with a toast, so the count
        // stays at 1.
        click(pop, R.id.attr_minus);
        click(pop, R.id.attr_minus);
        assertEquals("1", count.getText().toString());
        assertEquals("数量至少为1", ShadowToast.getTextOfLatestToast());
        count.setText("0123456789012"); // a pasted long number: the leading zero goes, 9 digits stay
        assertEquals("123456789", count.getText().toString());

        count.setText("3"); // goods 104 has 2 in stock
        click(pop, R.id.product_detail_add_cart);
        waitForToast("该产品库存不足");
        assertTrue(panel.isShowing());
        count.setText("2");
        click(pop, R.id.product_detail_add_cart);
        waitForToast("加入购物车成功");
        assertFalse(panel.isShowing());
        // The cart read back for the member holds one line for goods 104 with count 2, so the
        // refused add of 3 stored nothing.
        JsonArray cart = memberList("type=cart");
        assertEquals(1, cart.size());
        assertEquals(104, cart.get(0).getAsJsonObject().get("pgid").getAsInt());
        assertEquals(2, cart.get(0).getAsJsonObject().get("num").getAsInt());
    }

    /**
     * With no address on file, buying leads to the new-address screen. Once a default address
     * exists, buying starts the pay order screen, and the call and cart buttons start a dial
     * intent and the cart tab.
     */
    @Test
    public void detailBuyNowCallAndCart() throws Exception {
        loginAs(1, "13700000402");
        ProductDetailActivity detail = detail();
        View pop = panel(detail, R.id.product_detail_buy).getContentView();
        clickText(pop, "15mm");
        clickText(pop, "E0");
        waitForText(pop, "¥128.00");
        // The buy is refused with a dialog, and its address_confirm button opens
        // NewAddressActivity.
        click(pop, R.id.product_detail_buy);
        Dialog noAddress = null;
        // The shown dialogs are scanned for one that is still showing and holds address_confirm.
        // The last such dialog is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.address_confirm) != null) noAddress = d;
        }
        assertNotNull("no-address dialog", noAddress);
        noAddress.findViewById(R.id.address_confirm).performClick();
        started(detail, NewAddressActivity.class);

        // Adds a default address directly through the member API, and a code of 1 is asserted.
        assertEquals(1, memberCall("type=addaddress&name=王&phone=13700000402"
                + "&province=p&city=c&district=d&address=a&isdefault=1").get("code").getAsInt());
        // The panel is opened again, and the specs are chosen again, before buying.
        final PopupWindow panel = panel(detail, R.id.product_detail_buy);
        pop = panel.getContentView();
        clickText(pop, "15mm");
        clickText(pop, "E0");
        waitForText(pop, "¥128.00");
        // Reads the panel's private addressId field by reflection and waits until it is nonzero
        // before buying.
        waitFor("default address", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Field f = panel.getClass().getDeclaredField("addressId");
                f.setAccessible(true);
                return f.getInt(panel) != 0;
            }
        });
        click(pop, R.id.attr_plus);
        click(pop, R.id.product_detail_buy);
        assertFalse(panel.isShowing());
        Intent order = shadowOf(detail).peekNextStartedActivity();
        assertEquals("1_101_2", order.getStringExtra("ids"));
        PayOrderActivity pay = next(detail, PayOrderActivity.class);
        final View payRoot = root(pay);
        waitForText(payRoot, "细木工板 生态免漆 E0级");
        assertTrue(texts(payRoot), texts(payRoot).contains("15mmE0"));

        // The phone button starts an ACTION_DIAL intent with a tel: URI, not a direct call.
        click(detail, R.id.product_detail_tel);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        // The cart button finishes the detail screen and starts MainActivity with the cart tab
        // checked.
        click(detail, R.id.product_detail_cart);
        assertTrue(detail.isFinishing());
        MainActivity main = next(detail, MainActivity.class);
        assertEquals(R.id.main_cart, ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
    }

    /**
     * Every detail test uses product 1.
     */
    private static ProductDetailActivity detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        return start(ProductDetailActivity.class, intent.putExtra("id", 1));
    }

    /** Opens the spec panel with the button and waits for its two chip groups. */
    private static PopupWindow panel(Activity detail, int button) throws Exception {
        click(detail, button);
        PopupWindow panel = popupWindow();
        assertTrue(panel.isShowing());
        // E1 is the last chip of the second group, so once its text shows, both groups have been
        // built.
        waitForText(panel.getContentView(), "E1");
        return panel;
    }

    /** Turns the pager to the page and clicks it. */
    private static void tapPage(ViewPager pager, int position) {
        // Jumps without animation, so the scroll position is final once the looper has idled.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset, and
            // only that child is clicked, since neighbouring pages stay attached off screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
    }

    private static int count(ViewPager pager) {
        // A pager with no adapter yet counts as 0 pages, so the wait conditions can be checked
        // before data arrives.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static Object first(RecyclerView rv) {
        // Item 0 of the list's RecyclerAdapter, used only for identity comparison before and after
        // a refresh.
        return ((RecyclerAdapter<?>) rv.getAdapter()).getItem(0);
    }
}
