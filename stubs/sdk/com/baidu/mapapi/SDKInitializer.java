// Stand-in for the Baidu map SDK class com.baidu.mapapi.SDKInitializer (the real SDK is not served here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }


    public static void setCoordType(CoordType type) {
        coordType = type;
    }

}
