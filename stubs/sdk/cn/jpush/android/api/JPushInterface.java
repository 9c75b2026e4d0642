// Stand-in for the JPush SDK class cn.jpush.android.api.JPushInterface (push service, not served here).
package cn.jpush.android.api;

import android.content.Context;

/** Keeps only what the app sets up. */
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
