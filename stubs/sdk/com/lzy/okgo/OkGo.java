package com.lzy.okgo;

import android.app.Application;

/**
 * Stand-in for OkGo 3's com.lzy.okgo.OkGo (HTTP library, not available here); the app only initialises it.
 */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }
}
