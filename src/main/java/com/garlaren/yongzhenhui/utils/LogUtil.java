/*
 * Wraps android.util.Log so that debug, error, info and warning lines are written only while
 * ConstantValue.IS_SHOW_DEBUG is true; otherwise each call does nothing.
 */
package com.garlaren.yongzhenhui.utils;

import android.util.Log;

import com.garlaren.yongzhenhui.engine.ConstantValue;

public class LogUtil {

    public static void d(String tag, String msg) {
        if (ConstantValue.IS_SHOW_DEBUG) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (ConstantValue.IS_SHOW_DEBUG) Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ConstantValue.IS_SHOW_DEBUG) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (ConstantValue.IS_SHOW_DEBUG) Log.w(tag, msg);
    }
}
