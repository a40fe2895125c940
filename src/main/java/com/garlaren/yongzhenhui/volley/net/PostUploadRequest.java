/*
 * Sends one file as a multipart/form-data POST through Volley. The body is built in memory around
 * the file's bytes, the reply is decoded as UTF-8, and the text is passed to a listener on
 * delivery.
 */
package com.garlaren.yongzhenhui.volley.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.garlaren.yongzhenhui.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Uploads one file as a multipart/form-data POST (part "file") and hands back the reply body.
 */
public class PostUploadRequest extends Request<String> {
    /**
     * The same constant frames the body parts and is announced in the content type, so the two
     * always agree.
     */
    private static final String BOUNDARY = "----YZHUploadBoundary";
    private final File mFile;
    private final LoadImgResponseListener mListener;

    public interface LoadImgResponseListener {
        void onResponse(String jsonStr);
    }

    public PostUploadRequest(String url, File file, LoadImgResponseListener listener) {
        super(Method.POST, url, null);
        mFile = file;
        mListener = listener;
        // Keeps this request out of Volley's response cache.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The part header is the opening boundary, a disposition naming form field "file" with
            // the file's name, a fixed image/jpeg type, then a blank line before the raw bytes.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + mFile.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            // The whole file is copied into memory, so the body is the file's size plus the
            // framing text.
            FileUtil.copy(new FileInputStream(mFile), out);
            // The boundary followed by "--" closes the multipart body.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // Read errors are rethrown as AuthFailureError, the only checked exception getBody may
            // declare.
            throw new AuthFailureError("cannot read " + mFile, e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decoded as UTF-8 whatever the response headers say; a null cache entry keeps the reply
        // out of the cache.
        return Response.success(new String(response.data, Charset.forName("UTF-8")), null);
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley's default delivery calls this on the main thread.
        mListener.onResponse(response);
    }
}
