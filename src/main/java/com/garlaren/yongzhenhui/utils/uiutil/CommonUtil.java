/*
 * Provides main-thread helpers: one runs a task on the UI thread, the other detaches a view from
 * its parent.
 */
package com.garlaren.yongzhenhui.utils.uiutil;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CommonUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable r) {
        // On the main thread the task runs synchronously before this returns; otherwise it is
        // queued and runs later, so callers cannot assume it has finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }

    public static void removeSelfFromParent(View view) {
        // A null view, or one whose parent is not a ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
