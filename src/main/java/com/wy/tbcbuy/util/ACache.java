package com.wy.tbcbuy.util;

import android.content.Context;

import java.io.File;

/**
 * The app's file cache, a folder under the cache dir.
 */
public class ACache {

    private static ACache instance;

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) instance = new ACache(new File(context.getCacheDir(), "ACache"));
        return instance;
    }
}
