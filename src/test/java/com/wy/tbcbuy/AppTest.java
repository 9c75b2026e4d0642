package com.wy.tbcbuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.mine.BDActivity;
import com.wy.tbcbuy.util.AppSession;
import com.wy.tbcbuy.widget.imageselector.ImgSelActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: a fresh backend stand-in per class, reached through the JVM proxy properties. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** The app's singletons outlive Robolectric's per-test reset: start each test without them. */
    @Before
    public void resetSingletons() throws Exception {
        clearStatic(AppSession.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
    }

    /**
     * Retrofit picks its platform once, from java.vm.name. Let it see Android, as on a device, so that
     * Call.enqueue callbacks (BDActivity's geocoder) come on the main thread; nothing else sees the value.
     */
    @Before
    public void retrofitOnAndroid() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The app's session store (the logins of the three roles). */
    protected static AppSession session() {
        return AppSession.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until cond holds (replies arrive on io threads, then post to it). */
    protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the latest toast says text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the texts shown under root contain text. */
    protected static void waitForText(final View root, final String text) throws Exception {
        waitFor("text " + text, () -> texts(root).contains(text));
    }

    /** All texts of the shown views under root, one per line. */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Builds the activity and brings it up to resumed and visible. */
    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The same, started with the intent. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent `from` started last, checked to be for cls. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** The activity that `from` asked to start, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, started(from, cls));
    }

    /** The launcher MainActivity with the bottom tab of that id clicked. */
    protected static MainActivity openMainTab(int tabId) {
        MainActivity main = start(MainActivity.class);
        click(main, tabId);
        return main;
    }

    /** The activity's whole view tree. */
    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view tree of the latest dialog. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The latest popup window. */
    protected static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The content of the latest popup window. */
    protected static View popup() {
        return popupWindow().getContentView();
    }

    /** Clicks the view with the id under root. */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The same on the activity's screen. */
    protected static void click(Activity a, int id) {
        click(root(a), id);
    }

    /** Types text into the (edit) text view with the id under root. */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The same on the activity's screen. */
    protected static void type(Activity a, int id, String text) {
        type(root(a), id, text);
    }

    /** The text of the text view with the id under root. */
    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The same on the activity's screen. */
    protected static String textOf(Activity a, int id) {
        return textOf(root(a), id);
    }

    /** Clears the toasts, clicks the view with the id and waits for that toast. */
    protected static void clickAndWaitForToast(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
    }

    /** The first shown view under root whose text is text, or null. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Waits for the shown view under root holding exactly text, then clicks it or its nearest clickable parent. */
    protected static void clickText(final View root, final String text) throws Exception {
        final View[] hit = new View[1];
        waitFor("view " + text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return (hit[0] = viewWithText(root, text)) != null;
        });
        View v = hit[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Row i of the list, once laid out. */
    protected static View row(final RecyclerView rv, final int i) throws Exception {
        waitFor("row " + i, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getChildCount() > i;
        });
        return rv.getChildAt(i);
    }

    /** The number of items of the list's adapter (0 before it has one). */
    protected static int itemCount(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Scrolls the list to its footer (loading the next pages) until the last page's end text shows. */
    protected static void scrollToEnd(final RecyclerView rv) throws Exception {
        waitFor("end of list", () -> {
            rv.scrollBy(0, 100000);
            return texts(rv).contains("没有更多数据");
        });
    }

    /** The view of the activity's fragment of that class whose "order_index" argument is index (a home tab). */
    protected static View tabView(FragmentActivity a, Class<? extends Fragment> fragmentClass, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f) && f.getArguments().getInt("order_index") == index) return f.getView();
        }
        throw new AssertionError("no tab " + index);
    }

    /** Clicks the image button and answers the ImgSelActivity it starts as the picker does: a written picture in "result". */
    protected static void pickImage(Activity screen, int buttonId, String fileName) throws Exception {
        click(screen, buttonId);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImgSelActivity.class.getName(), asked.intent.getComponent().getClassName());
        File file = new File(screen.getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getAbsolutePath());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
    }

    /** Picks a picture with the image view and waits until, after the upload's answer, Glide shows the picture itself there. */
    protected static void pickImageShownIn(Activity screen, int imageId, String fileName) throws Exception {
        final ImageView shownIn = screen.findViewById(imageId);
        final Drawable before = shownIn.getDrawable();
        pickImage(screen, imageId, fileName);
        waitFor("picked image shown", () -> shownIn.getDrawable() != before && shownIn.getDrawable() instanceof GlideDrawable);
    }

    /** In the shown region popup (PopWinAddress): picks province, city and district, then confirms. */
    protected static void pickRegion(String province, String city, String district) throws Exception {
        for (String place : new String[]{province, city, district}) clickText(popup(), place);
        click(popup(), R.id.address_confirm);
    }

    /** Clicks the site field, waits in the BDActivity it opens for the location fix and submits it. */
    protected static void locateOnMap(Activity screen, int siteId) throws Exception {
        click(screen, siteId);
        BDActivity map = next(screen, BDActivity.class);
        final View submit = map.findViewById(R.id.bd_submit);
        waitFor("location fix", () -> submit.getVisibility() == View.VISIBLE);
        submit.performClick();
        assertTrue(map.isFinishing());
    }

    /** Fills NewAddressActivity (region picked in PopWinAddress) and saves. */
    protected static void fillAddress(Activity a, String name) throws Exception {
        type(a, R.id.new_name, name);
        type(a, R.id.new_phone, "13911112222");
        click(a, R.id.new_site);
        pickRegion("河南省", "郑州市", "金水区");
        assertEquals("河南省 郑州市 金水区", textOf(a, R.id.new_site));
        type(a, R.id.new_det, "经三路" + name);
        click(a, R.id.new_save);
        waitForToast("新增成功");
    }

    /** Calls the stand-in directly (as another device would), e.g. call("Member", "type=cart&mid=1"). */
    protected static JsonObject call(String handler, String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/WsAPP/" + handler + "Handler.ashx?" + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** A member call as the logged-in buyer; the values of the query get URL-encoded. */
    protected static JsonObject memberCall(String query) throws Exception {
        StringBuilder q = new StringBuilder("mid=" + session().getMID());
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            q.append('&').append(kv, 0, eq + 1).append(URLEncoder.encode(kv.substring(eq + 1), "UTF-8"));
        }
        return call("Member", q.toString());
    }

    /** The list a member call answers. */
    protected static JsonArray memberList(String query) throws Exception {
        return JsonParser.parseString(memberCall(query).get("data").getAsString()).getAsJsonArray();
    }

    /** The object a reply carries as JSON text in its data. */
    protected static JsonObject dataObject(JsonObject reply) {
        return JsonParser.parseString(reply.get("data").getAsString()).getAsJsonObject();
    }

    /** A buyer address of the logged-in member (in 郑州市 金水区); returns its id. */
    protected static int addAddress(String name, int isDefault) throws Exception {
        return memberCall("type=addaddress&name=" + name + "&phone=13900000000&isdefault=" + isDefault + "&provinceid=410000"
                + "&province=河南省&cityid=410100&city=郑州市&districtid=410105&district=金水区&address=花园路1号")
                .get("data").getAsInt();
    }

    /** The code the stand-in sent to the phone (type regcode, logincode or forgetcode), read as the user reads the SMS. */
    protected static String smsCode(String type, String phone) throws Exception {
        return call("Member", "type=" + type + "&phone=" + phone).get("data").getAsString();
    }

    /** The stand-in's answer to a password login. */
    protected static JsonObject loginReply(String phone, String pwd) throws Exception {
        return call("Member", "type=login&phone=" + phone + "&pwd=" + pwd);
    }

    /** Registers an account of the role (1 buyer, 2 supplier, 3 driver) with password 123456. */
    protected static void register(int role, String phone) throws Exception {
        call("Member", "type=reg&role=" + role + "&phone=" + phone + "&pwd=123456&mcode=" + smsCode("regcode", phone));
    }

    /** Registers and logs in as LoginActivity does: the reply's data is stored in the role's session. */
    protected static void loginAs(int role, String phone) throws Exception {
        register(role, phone);
        String data = loginReply(phone, "123456").get("data").getAsString();
        if (role == 1) session().setMemberData(data);
        else if (role == 2) session().setGysData(data);
        else session().setYsjData(data);
    }
}
