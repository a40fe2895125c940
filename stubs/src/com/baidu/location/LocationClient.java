// Stand-in for the Baidu location client (a device): reports one fixed position, set by the system properties
// yzh.latitude, yzh.longitude and yzh.address, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    /**
     * The context is unused here, unlike Baidu's client, which needs it to start its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("yzh.latitude", "39.9087")),
                Double.parseDouble(System.getProperty("yzh.longitude", "116.3975")),
                System.getProperty("yzh.address", "北京市东城区东长安街"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mStarted) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
