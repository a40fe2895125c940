// Stand-in for the WeChat API factory (billing): there is no WeChat app here, so no payment is supported or made,
// unless a test's own call to answerPaid(true) says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static boolean sPaid;

    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return sPaid;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return sPaid;
            }

            @Override
            public int getWXAppSupportAPI() {
                return sPaid ? 0x22000001 : 0;
            }
        };
    }
}
