/*
 * Serializable holder of WeChat Pay parameters, all kept as strings including the timestamp, with
 * a separate signature field for iOS.
 */
package com.garlaren.yongzhenhui.cart.bean;

import java.io.Serializable;

public class WeixinPayBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String AppId;
	public String NonceStr;
	public String NotifyUrl;
	public String OrderId;
	public String PackageValue;
	public String PartnerId;
	public String PrePayId;
	public String Sign;
	public String SignForIos;
	public String TimeStamp;
}
