// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BitmapDescriptorFactory (the real SDK is not served here).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
