/*
 * Thin helpers over Toast: plain toasts built from text or a string resource, and a centred text
 * toast that both custom-view variants end in.
 */
package com.garlaren.yongzhenhui.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showCenterToast(Context context, CharSequence msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // at the platform's default lower position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showCustomViewToast(Context context, int resId) {
        // Resolves the text through ResourcesUtil and always uses the short duration.
        showCustomViewToast(context, 0, ResourcesUtil.getString(resId), Toast.LENGTH_SHORT);
    }

    /** Text only: every caller passes iconRes 0. */
    public static void showCustomViewToast(Context context, int iconRes, String msg, int duration) {
        showCenterToast(context, msg, duration);
    }
}
