// Stand-in for the Alipay payment SDK (billing): no payment is made; it answers that the payment was not
// completed, unless a test's own call to answerPaid(true) says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean sPaid;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return sPaid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
