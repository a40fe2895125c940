/*
 * Serializable message item carrying a picture, a title, goods and notify ids, a flag and a unit
 * price.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 消息
 *  
 */
public class ContentBean implements Serializable{
	private static final long serialVersionUID = 5387371264586503041L;
	public int flag;
	public String pic;
	public String title;
	public int goods_id;
	public int gnotify_id;
	public int unitprice;
   
}
