package com.garlaren.yongzhenhui;

import android.content.Intent;

import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;

/** The start: the shop server from stubs/, MainActivity launched against it, and what its screen shows. */
public class StartApp extends ShopTestBase {
    @Test
    public void start() throws Exception {
        final MainActivity activity = start(MainActivity.class, new Intent());
        waitFor(() -> texts(activity.getWindow().getDecorView()).size() > 12);
        Thread.sleep(500);
        idle();
        System.out.println("shop server: " + server.base());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
