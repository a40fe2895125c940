/*
 * Sends a blocking HTTP POST with a UTF-8 body and reads the whole reply into memory.
 */
package com.garlaren.yongzhenhui.payment;

import com.garlaren.yongzhenhui.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /** POSTs the body and returns the response bytes, or null on failure. */
    public static byte[] httpPost(String url, String body) {
        try {
            // Network I/O runs on the calling thread, so callers must be off the Android main
            // thread.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // FileUtil.copy reads to end of stream and closes the input; an error status makes
            // getInputStream throw IOException, which gives null.
            FileUtil.copy(conn.getInputStream(), bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
