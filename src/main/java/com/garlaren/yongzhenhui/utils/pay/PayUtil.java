/*
 * Starts an Alipay payment for a prepared order string on a new background thread and hands the
 * SDK's raw result string to a listener. The listener runs on that background thread, not on the
 * caller's thread.
 */
package com.garlaren.yongzhenhui.utils.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class PayUtil {
	public interface PayResultListener {
		public void onResult(String result);
	}

	/**
	 * This is static and shared by every call. A second alipay call made before the first one
	 * finishes replaces the listener, so both results reach the newer listener.
	 */
	private static PayResultListener mPayResultListener;

	public static final void alipay(final Activity context, final String orderInfo,
			PayResultListener payResultListener) {
		mPayResultListener = payResultListener;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {

				PayTask alipay = new PayTask(context);

				String result = alipay.pay(orderInfo, true);
				if (mPayResultListener != null){
					mPayResultListener.onResult(result);
				}
			}
		};

		// PayTask.pay blocks until the payment flow ends, so the call runs on its own thread
		// instead of the caller's.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
