/*
 * Lazily created, process-wide instances of the user and shop engines. Each getter builds its
 * engine on the first call and returns that same instance afterwards.
 */
package com.garlaren.yongzhenhui.engine;

public class EngineManager {
	/** 用户信息管理类 */
	private static UserEngine userEngine;
	/** 商城管理类 */
	private static ShopEngine shopEngine;

	public static UserEngine getUserEngine() {
		if (userEngine == null) {
			userEngine = new UserEngine();
		}
		return userEngine;
	}

	public static ShopEngine getShopEngine() {
		if (shopEngine == null) {
			shopEngine = new ShopEngine();
		}
		return shopEngine;
	}

}
