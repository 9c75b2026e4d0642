// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapStatus (the real SDK is not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The camera: centre point and zoom level. */
public class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
