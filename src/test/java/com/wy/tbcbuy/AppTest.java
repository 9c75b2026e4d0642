package com.wy.tbcbuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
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

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void waitForText(final View root, final String text) throws Exception {
        waitFor("text " + text, new Callable<Boolean>() {
            public Boolean call() {
                return texts(root).contains(text);
            }
        });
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

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity that `from` asked to start, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return start(cls, intent);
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

    /**
     * Answers the ImgSelActivity that `from` started as the picker does (a written image file in the "result"
     * extra) and waits until the upload's answer puts it into the view (Glide starts by clearing the view).
     */
    protected static void pickImage(Activity from, final ImageView shownIn) throws Exception {
        final Drawable before = shownIn.getDrawable();
        Intent asked = shadowOf(from).getNextStartedActivity();
        assertEquals(ImgSelActivity.class.getName(), asked.getComponent().getClassName());
        File file = new File(from.getFilesDir(), "pick" + System.nanoTime() + ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getPath());
        shadowOf(from).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        waitFor("picked image shown", new Callable<Boolean>() {
            public Boolean call() {
                return shownIn.getDrawable() != before;
            }
        });
    }

    /** Calls the stand-in directly (as another device would), e.g. call("Member", "type=cart&mid=1"). */
    protected static JsonObject call(String handler, String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/WsAPP/" + handler + "Handler.ashx?" + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Registers an account of the role (1 buyer, 2 supplier, 3 driver) with password 123456. */
    protected static void register(int role, String phone) throws Exception {
        String code = call("Member", "type=regcode&phone=" + phone).get("data").getAsString();
        call("Member", "type=reg&role=" + role + "&phone=" + phone + "&pwd=123456&mcode=" + code);
    }

    /** Registers and logs in as LoginActivity does: the reply's data is stored in the role's session. */
    protected static void loginAs(int role, String phone) throws Exception {
        register(role, phone);
        String data = call("Member", "type=login&phone=" + phone + "&pwd=123456").get("data").getAsString();
        if (role == 1) session().setMemberData(data);
        else if (role == 2) session().setGysData(data);
        else session().setYsjData(data);
    }
}
