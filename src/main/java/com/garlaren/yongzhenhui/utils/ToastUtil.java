package com.garlaren.yongzhenhui.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    public static void showCenterToast(Context context, CharSequence msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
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
        showCustomViewToast(context, 0, ResourcesUtil.getString(resId), Toast.LENGTH_SHORT);
    }

    /** iconRes 0: text only. */
    public static void showCustomViewToast(Context context, int iconRes, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        if (iconRes != 0) {
            TextView tv = new TextView(context);
            tv.setText(msg);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            toast.setView(tv);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
