/*
 * Static shortcuts to the application's Resources, so callers need no Context. Every call reads
 * YZHApplication.applicationContext, which must be set first. Values come from the application
 * context rather than an activity's theme, and screen sizes are pixels from its display metrics.
 */
package com.garlaren.yongzhenhui.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.garlaren.yongzhenhui.base.YZHApplication;

public class ResourcesUtil {

    private static Resources res() {
        return YZHApplication.applicationContext.getResources();
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String[] getStringArray(int id) {
        return res().getStringArray(id);
    }

    public static int[] getIntArray(int id) {
        return res().getIntArray(id);
    }

    public static int getColor(int id) {
        return res().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return res().getDrawable(id);
    }

    public static float getDimension(int id) {
        return res().getDimension(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return res().getDimensionPixelOffset(id);
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return res().getDisplayMetrics().heightPixels;
    }
}
