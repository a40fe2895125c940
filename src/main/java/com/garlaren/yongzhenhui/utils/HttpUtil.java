/*
 * Sends POST form requests through one lazily built Volley queue with no response cache. Every
 * public request method funnels into post, and they differ only in whether the reply's Set-Cookie
 * replaces the held session cookie. The ResponseListener forms first pass the reply through
 * toBean, which parses the common envelope and calls back only on "success". Replies and errors
 * reach the listeners on the main thread through Volley's default delivery, and failures with no
 * error listener show a toast. The held cookie is static, shared by all callers for the life of
 * the process.
 */
package com.garlaren.yongzhenhui.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.volley.net.PostUploadRequest;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * POST form requests on one Volley queue. The SaveCookie forms keep the session cookie of the
 * reply; every request sends the held cookie back.
 */
public class HttpUtil {
    /**
     * Created on first use and shared by every request; it is started once and never stopped.
     */
    private static RequestQueue sQueue;
    /**
     * The "name=value" part of the last saved Set-Cookie header, or null until a reply sets one.
     */
    private static String sCookie;

    public interface StringResponseListener {
        void getResponseJsonStr(String jsonStr);
    }

    public interface StringErrorListener {
        void getResponseJsonStr(String errorMessage);
    }

    public interface ResponseListener {
        void getResponseJsonObj(BaseBean baseBean);
    }

    /**
     * synchronized so that two threads racing on the first call build only one queue.
     */
    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            // Not Volley.newRequestQueue: it links the Apache HttpClient, which SDK 23+ lacks.
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        return sQueue;
    }

    public static void requestJsonStrSaveCookie(Context context, String url, Map<String, String> params,
            StringResponseListener listener) {
        post(context, url, params, false, listener, null);
    }

    public static void requestJsonStrSaveCookie(Context context, String url, Map<String, String> params,
            StringResponseListener listener, StringErrorListener errorListener) {
        post(context, url, params, false, listener, errorListener);
    }

    public static void requestJsonSaveCookie(Context context, String url, Map<String, String> params,
            ResponseListener listener) {
        // Same as the string form, but the reply goes through toBean, so the listener gets only a
        // parsed envelope whose response is "success".
        post(context, url, params, false, toBean(context, listener), null);
    }

    /**
     * Passes loadCookie true: the held cookie is still sent, but any cookie in the reply is
     * ignored.
     */
    public static void requestJsonLoadCookie(Context context, String url, Map<String, String> params,
            ResponseListener listener) {
        post(context, url, params, true, toBean(context, listener), null);
    }

    public static void uploadImg(String localPath, PostUploadRequest.LoadImgResponseListener listener) {
        // This request is built outside post, so the held cookie is not attached here, though it
        // shares the same queue.
        getQueue().add(new PostUploadRequest(YZHApi.URL_IMG_UPLOAD, new File(localPath), listener));
    }

    /** The listener gets the envelope only on "success"; otherwise its message is shown. */
    private static StringResponseListener toBean(final Context context, final ResponseListener listener) {
        return new StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {
                // Gson gives null for an empty body, which shows the connection-failure toast; a
                // non-success envelope shows its own message instead.
                BaseBean bean = new Gson().fromJson(jsonStr, BaseBean.class);
                if (bean != null && "success".equals(bean.getResponse())) {
                    listener.getResponseJsonObj(bean);
                } else {
                    ToastUtil.showCenterToast(context, bean == null ? ResourcesUtil.getString(R.string.connect_failuer_toast)
                            : bean.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        };
    }

    private static void post(final Context context, String url, final Map<String, String> params,
            final boolean loadCookie, final StringResponseListener listener, final StringErrorListener errorListener) {
        // The listener receives the raw body text, whatever it holds.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.getResponseJsonStr(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With an error listener, Volley's error message is passed on and may be null;
                // otherwise a generic toast is shown.
                if (errorListener != null) {
                    errorListener.getResponseJsonStr(error.getMessage());
                } else {
                    ToastUtil.showCenterToast(context, ResourcesUtil.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body; the caller's map is used as
                // is.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // The held cookie goes out on every request, the loadCookie ones included.
                return sCookie != null ? Collections.singletonMap("Cookie", sCookie)
                        : Collections.<String, String>emptyMap();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley network thread. The headers map holds one value per name, and
                // split keeps the text before the first ";", so "sid=abc; Path=/" becomes
                // "sid=abc".
                String cookie = response.headers.get("Set-Cookie");
                if (!loadCookie && cookie != null) {
                    sCookie = cookie.split(";")[0];
                }
                // Not HttpHeaderParser: it links the Apache HttpClient too; nothing is cached anyway.
                return Response.success(new String(response.data, Charset.forName("UTF-8")), null);
            }
        };
        request.setShouldCache(false);
        getQueue().add(request);
    }
}
