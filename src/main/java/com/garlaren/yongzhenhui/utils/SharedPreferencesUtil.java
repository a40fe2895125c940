/*
 * Wraps one private preferences file in a lazily created, process-wide singleton. It offers typed
 * reads with caller-supplied defaults, and writes for booleans and longs.
 */
package com.garlaren.yongzhenhui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil sInstance;
    private final SharedPreferences mSp;

    private SharedPreferencesUtil(Context context) {
        // The application context is used so the long-lived instance holds no activity; every
        // caller shares this one file whatever context it passes in.
        mSp = context.getApplicationContext().getSharedPreferences("yzh", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling for the first time at once still build only one
     * instance; later calls ignore their context argument.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil(context);
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value even if the disk write has not finished.
        mSp.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}
