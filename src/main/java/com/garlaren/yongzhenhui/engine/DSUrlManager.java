/*
 * Builds request URLs by prefixing relative paths with fixed bases, and hands out one lazily
 * created HttpManager.
 */
package com.garlaren.yongzhenhui.engine;

public class DSUrlManager implements DSUrl {

	private HttpManager manager;

	public HttpManager getHttpManager() {
		if (manager == null) {
			manager = new HttpManager();
		}
		return manager;
	}

	public  String getFullUrl(String url) {
		// This base ends with '/', so url should not start with one.
		return "http://api.shop.example/YOUR_APP_ID/"+url;
	}
	public String getFullUrl2(String url) {
		// This base has no trailing slash, so url should start with '/'.
		return "http://app.example/Api"+url;
	}
	public String getFullUrl3(String url) {
		return "http://app.example"+url;
	}

	public static String getDownloadUrl(String url) {
		return url;
	}
}
