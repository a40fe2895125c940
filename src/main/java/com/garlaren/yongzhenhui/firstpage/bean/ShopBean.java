/*
 * Serializable record made of string fields, including tel, addr and distance; even distance is
 * kept as text.
 */
package com.garlaren.yongzhenhui.firstpage.bean;

import java.io.Serializable;

public class ShopBean implements Serializable {
	public static final long serialVersionUID = 4851603497686842234L;
	
	public String qym_id;
	public String mingcheng;
	public String jingdu;
	public String weidu;
	public String yingyetime;
	public String tel;
	public String addr;
	
	public String distance;
	
}
