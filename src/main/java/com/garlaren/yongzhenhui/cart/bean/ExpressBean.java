/*
 * Serializable record pairing an integer id and a name with an integer price.
 */
package com.garlaren.yongzhenhui.cart.bean;

import java.io.Serializable;

public class ExpressBean implements Serializable{
	private static final long serialVersionUID = 3477326853394783377L;
	/** 快递方式id */
	public int dt_id;
	public String dt_name;
	/** 价格 */
	public int firstprice;
}
