/*
 * Picture record on BaseBean with two id strings and two URL strings.
 */
package com.garlaren.yongzhenhui.firstpage.bean;

import com.garlaren.yongzhenhui.base.BaseBean;

public class PictureBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	public String PicId;
	public String PictureId;
	
	public String PicUrl;
	public String PictureUrl;
	
}
