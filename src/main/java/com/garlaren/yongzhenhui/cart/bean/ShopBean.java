/*
 * Serializable record with two public fields, a string and an int, read and written directly.
 */
package com.garlaren.yongzhenhui.cart.bean;

import java.io.Serializable;

public class ShopBean implements Serializable{
	private static final long serialVersionUID = 3778983810403558226L;

	/** 门店名称 */
	public String mingcheng;

	/** 门店id */
	public int qym_id;
}
