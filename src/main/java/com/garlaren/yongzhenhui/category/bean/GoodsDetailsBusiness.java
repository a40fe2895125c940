/*
 * Integer codes for three advert kinds; the class holds only constants.
 */
package com.garlaren.yongzhenhui.category.bean;

public class GoodsDetailsBusiness {
	// 银宝赛事
	public static final int SILVER_ADVERT = 1;

	// 红包红包
	public static final int RED_PACKET_ADVERT = 2;

	// 普通广告
	public static final int PUBLIC_ADVERT = 3;

}
