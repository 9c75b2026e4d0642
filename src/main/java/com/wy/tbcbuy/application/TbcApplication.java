/*
 * Application startup: stores the application context in a static field, then sets up the Baidu
 * map SDK with BD09LL coordinates, the OkGo HTTP client and JPush, each time the process starts.
 */
package com.wy.tbcbuy.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lzy.okgo.OkGo;

public class TbcApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initBMap, which reads appContext; getAppContext returns null until
        // onCreate reaches this line.
        appContext = getApplicationContext();

        // 初始化百度地图
        initBMap();
        //okhttp初始化
        OkGo.getInstance().init(this);
        //极光初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    private void initBMap(){
        SDKInitializer.initialize(appContext);
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }


    public static Context getAppContext() {
        return appContext;
    }


}
