package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's JPushInterface (push service, not available here).
 * It only keeps what the app sets up.
 */
public class JPushInterface {

    private static boolean debugMode;
    private static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
