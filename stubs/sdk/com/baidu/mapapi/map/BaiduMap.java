// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BaiduMap (the real SDK is not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map's state without drawing: camera, markers and the my-location layer. */
public class BaiduMap {

    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private final List<MarkerOptions> markers = new ArrayList<>();
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled;

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /** Without a renderer there is no animation: the camera is where it ends at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The real SDK takes any OverlayOptions and returns an Overlay; the app adds markers only. */
    public void addOverlay(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void clear() {
        markers.clear();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }


    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }


    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

}
