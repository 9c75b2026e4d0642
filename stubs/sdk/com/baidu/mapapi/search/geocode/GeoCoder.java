// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.geocode.GeoCoder (the real SDK is not served here).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Geocodes against a small table of places instead of Baidu's service and answers on the main
 * thread, later, as the real one does.
 */
public class GeoCoder {

    /** province, city, district, lat, lng (bd09ll). */
    private static final Object[][] PLACES = {
            {"河南省", "郑州市", "金水区", 34.8004, 113.6663},
            {"河南省", "郑州市", "二七区", 34.7305, 113.6458},
            {"北京市", "北京市", "东城区", 39.9288, 116.4163},
            {"上海市", "上海市", "浦东新区", 31.2215, 121.5447},
            {"广东省", "广州市", "天河区", 23.1246, 113.3612},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult(find(option.city, option.address));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** A district named in city+address (or starting with the address) first, then a city named by the address. */
    private static LatLng find(String city, String address) {
        String text = city + address;
        for (Object[] p : PLACES) {
            String district = (String) p[2];
            if (text.contains(district) || (!address.isEmpty() && district.startsWith(address))) {
                return new LatLng((Double) p[3], (Double) p[4]);
            }
        }
        for (Object[] p : PLACES) {
            String name = (String) p[1];
            if (address.contains(name) || (!address.isEmpty() && name.startsWith(address))) {
                return new LatLng((Double) p[3], (Double) p[4]);
            }
        }
        return null;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
