/*
 * Holds process-wide state: a static context and the instance, both set in onCreate, and the list
 * of open activities that BaseActivity maintains. It also starts one-shot location requests and
 * opens the system share chooser.
 */
package com.garlaren.yongzhenhui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

public class YZHApplication extends Application {
    /** Set first in onCreate: ResourcesUtil reads it during the static init of other classes. */
    public static Context applicationContext;
    private static YZHApplication instance;
    /** Open BaseActivity screens, for clearExit. */
    final List<Activity> activities = new ArrayList<Activity>();

    public interface OnLocationListener {
        void onLocation(String location);
    }

    public interface OnMyBDLocationListener {
        void onMyBDLocation(BDLocation location);
    }

    @Override
    public void onCreate() {
        // getInstance and applicationContext return null until this runs, which is why both are
        // assigned first.
        applicationContext = this;
        instance = this;
        super.onCreate();
    }

    public static YZHApplication getInstance() {
        return instance;
    }

    /**
     * Reports the address of one location fix; it may be null.
     */
    public void beginLocation(final OnLocationListener listener) {
        // Each call creates its own client and stops it in the first callback, so the listener
        // normally hears a single fix.
        final LocationClient client = new LocationClient(this);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                listener.onLocation(location == null ? null : location.getAddrStr());
            }
        });
        client.start();
    }

    /**
     * Same one-shot flow, but hands over the whole location object, which may be null.
     */
    public void beginLocation(final OnMyBDLocationListener listener) {
        final LocationClient client = new LocationClient(this);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                listener.onMyBDLocation(location);
            }
        });
        client.start();
    }

    public static void showShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the app's label as plain text; the chooser lets the user pick the receiving app.
        intent.putExtra(Intent.EXTRA_TEXT,
                context.getApplicationInfo().loadLabel(context.getPackageManager()));
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
