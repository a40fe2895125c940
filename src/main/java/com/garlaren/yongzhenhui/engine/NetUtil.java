/*
 * Reports whether Wi-Fi or mobile data is connected by asking ConnectivityManager about each
 * network type. checkNetWork is true when either one is connected.
 */
package com.garlaren.yongzhenhui.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetUtil {
	public static boolean checkNetWork(Context pCtx) {
		boolean hasWifiConnection = isWifiConnection(pCtx);
		boolean hasAPNConnection = isAPNConnection(pCtx);

		if (hasWifiConnection || hasAPNConnection) {
			if (hasAPNConnection) {
				Proxy.getDefaultHost();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断APN网络是否是可用的
	 * 
	 * @param pCtx
	 *            上下文对象
	 * @return 联网返回true，否者返回false
	 */
	public static boolean isAPNConnection(Context pCtx) {
		boolean result = false;
		// A null context counts as connected here. As a result, checkNetWork(null) returns true
		// even though isWifiConnection(null) is false.
		if (pCtx == null) {
			result = true;
		} else {
			ConnectivityManager manager = (ConnectivityManager) pCtx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// getNetworkInfo gives null when the device has no network of that type, and that case
			// is treated as not connected.
			if (info != null) {
				result = info.isConnected();
			}
		}
		return result;
	}

	/**
	 * 判断WIFI网络是否是可用的
	 * 
	 * @param pCtx
	 *            上下文对象
	 * @return 联网返回true，否者返回false
	 */
	public static boolean isWifiConnection(Context pCtx) {
		boolean result = false;
		if (pCtx != null) {
			ConnectivityManager manager = (ConnectivityManager) pCtx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				result = info.isConnected();
			}
		}
		return result;
	}
}
