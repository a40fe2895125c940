/*
 * Serializable holder for the intro markup that GoodsDetailsFragment wraps into an HTML page.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;

public class GoodsPictureDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public  String intro;
	

}
