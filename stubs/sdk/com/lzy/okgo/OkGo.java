// Stand-in for the OkGo class com.lzy.okgo.OkGo (HTTP library, not served here).
package com.lzy.okgo;

import android.app.Application;

/** The app only initialises it. */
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
