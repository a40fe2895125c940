/*
 * Checks how HttpUtil splits outcomes between its callbacks, for a reply the server marks failed
 * and for a call that never connects. The first test registers a phone number the server already
 * knows, so the only visible effect must be the server's toast while the screen stays open. The
 * second test builds a URL to a port that has just been closed, so the connection is refused. The
 * two-callback request must then report to its error callback alone, and the one-callback request
 * must fall back to the connect-failure toast.
 */
package com.garlaren.yongzhenhui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.RegistActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HttpUtilTest extends ShopTestBase {
    /** A "failed" reply shows the server's message and never reaches the screen's listener (which closes it). */
    @Test
    public void refusedCallShowsServerMessageOnly() throws Exception {
        RegistActivity regist = start(RegistActivity.class, new Intent());
        type(regist, R.id.phone_value, "13800138000");
        type(regist, R.id.phone_captcha_value, "000000");
        type(regist, R.id.phone_password_value, "123456");
        click(regist, R.id.btn_regist);
        waitFor(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(regist.isFinishing());
    }

    /** A transport error reaches the error listener only; with none given, the connect-failure toast shows. */
    @Test
    public void transportErrorGoesToErrorListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url;
        // Port 0 asks the system for a free port, and closing the socket at the end of the block
        // leaves that port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + closed.getLocalPort() + "/app";
        }
        final List<String> got = new ArrayList<String>();
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtil.requestJsonStrSaveCookie(context, url, params, json -> got.add("response"), error -> got.add("error"));
        // The second request is sent only after the first has reported, so the toast checked below
        // comes from the second call.
        waitFor(() -> !got.isEmpty());
        HttpUtil.requestJsonSaveCookie(context, url, params, bean -> got.add("response"));
        String failure = context.getString(R.string.connect_failuer_toast);
        waitFor(() -> failure.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The list holds only "error", so the response listeners of both calls never ran.
        assertEquals(Collections.singletonList("error"), got);
    }
}
