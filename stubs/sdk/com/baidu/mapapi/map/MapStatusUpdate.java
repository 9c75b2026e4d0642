// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapStatusUpdate (the real SDK is not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A camera change: a new centre, a new zoom, or both (null = keep). */
public class MapStatusUpdate {

    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target,
                zoom != null ? zoom : status.zoom);
    }
}
