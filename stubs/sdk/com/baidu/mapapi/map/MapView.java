// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapView (the real SDK is not served here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view in the map's place (no tiles are drawn); it holds the BaiduMap state. */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEAE6DF);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is drawn, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }


}
