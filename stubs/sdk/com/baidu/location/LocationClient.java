// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient (the real SDK is not served here).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The device here has one fixed position (bd09ll): Zhengzhou, Jinshui district. Each start()
 * reports it once, later, on the main thread; the address parts only when the option asks for them.
 */
public class LocationClient {

    private static final double LATITUDE = 34.8004, LONGITUDE = 113.6663;
    private static final String PROVINCE = "河南省", CITY = "郑州市", DISTRICT = "金水区";

    private final Handler handler;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            boolean address = option.isNeedAddress;
            BDLocation location = new BDLocation(LATITUDE, LONGITUDE, address ? PROVINCE : null,
                    address ? CITY : null, address ? DISTRICT : null);
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }


    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
