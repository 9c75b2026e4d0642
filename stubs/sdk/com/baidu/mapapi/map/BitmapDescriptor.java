// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BitmapDescriptor (the real SDK is not served here).
package com.baidu.mapapi.map;

/** An icon, kept as the drawable resource it was made from. */
public class BitmapDescriptor {

    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

}
