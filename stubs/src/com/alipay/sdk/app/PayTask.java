// Stand-in for the Alipay payment SDK (billing): no payment is made; it answers that the payment was not
// completed.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments, unlike the real SDK.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
