/*
 * Launches MainActivity against the test server and waits until the banner's first page has an
 * image and the screen shows more than 12 texts. It then prints the server address, the banner
 * image size and every text shown. Nothing else is asserted, so a screen that never fills fails
 * only through waitFor's timeout.
 */
package com.garlaren.yongzhenhui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;

/** The start: the shop server from stubs/, MainActivity launched against it, and what its screen shows. */
public class StartApp extends ShopTestBase {
    @Test
    public void start() throws Exception {
        final MainActivity activity = start(MainActivity.class, new Intent());
        final ViewPager banner = activity.findViewById(R.id.product_banner);
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null
                && texts(activity.getWindow().getDecorView()).size() > 12);
        System.out.println("shop server: " + server.base());
        ImageView page = (ImageView) banner.getChildAt(0);
        System.out.println("  [banner: " + page.getDrawable().getIntrinsicWidth() + "x"
                + page.getDrawable().getIntrinsicHeight() + " image from the server]");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
