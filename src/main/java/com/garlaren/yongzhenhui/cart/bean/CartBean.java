/*
 * Serializable record of a cart entry; quantity is a float while the unit price is kept as a
 * string.
 */
package com.garlaren.yongzhenhui.cart.bean;

import java.io.Serializable;

public class CartBean implements Serializable{
	private static final long serialVersionUID = -5482327804358230591L;
	public String obj_ident;

	public float quantity;
	public String title;
	public String unitprice;
	public String pic;
}
