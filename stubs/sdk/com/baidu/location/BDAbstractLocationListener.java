// Stand-in for the Baidu location SDK class com.baidu.location.BDAbstractLocationListener (the real SDK is not served
// here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
