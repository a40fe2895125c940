// Stand-in for the JPush push service: the app only reports its foreground state, which needs no service here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
