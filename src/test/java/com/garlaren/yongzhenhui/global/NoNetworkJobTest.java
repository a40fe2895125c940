/*
 * With both wifi and mobile network info set to null, checks that MainActivity starts nothing
 * while the search screen opens the no-network guide. It also checks the guide's message and that
 * its back arrow finishes it.
 */
package com.garlaren.yongzhenhui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.firstpage.activity.GoodsSearchActivity;
import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;

public class NoNetworkJobTest extends ShopTestBase {
    /** Offline, MainActivity opens no guide; the search screen opens it, and its back arrow closes it. */
    @Test
    public void offlineScreenOpensGuideButMainDoesNot() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Clearing both types leaves no network at all, which is the offline case both screens
        // check.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity main = start(MainActivity.class, new Intent());
        // A null means MainActivity queued no activity at all, so no guide was opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        GoodsSearchActivity search = start(GoodsSearchActivity.class, new Intent());
        NoNetworkGuideActivity guide = follow(search, NoNetworkGuideActivity.class);
        // The guide's message is the first text under its content area.
        assertEquals("网络连接不可用，请检查网络设置", texts(guide.findViewById(R.id.base_content)).get(0));
        click(guide, R.id.left_image);
        assertTrue(guide.isFinishing());
    }
}
