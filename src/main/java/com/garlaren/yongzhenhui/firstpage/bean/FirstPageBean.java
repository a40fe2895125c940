/*
 * Home page data: a list of sale goods and a list of BannerBean carousel entries. Neither list is
 * initialised here, so each stays null until it is assigned.
 */
package com.garlaren.yongzhenhui.firstpage.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页
 */
public class FirstPageBean implements Serializable {
	private static final long serialVersionUID = -5646219723315594414L;
	
	public ArrayList<SalesGoodsBean> salesGoodsModelList;// 秒杀商品
	public ArrayList<BannerBean> adModelList;// 轮播
	
	/**
	 * Non-static inner class, so creating one directly needs an enclosing FirstPageBean instance.
	 */
	public class SalesGoodsBean {
		public int goods_id;
		public String name;
		public String pic;
		public int price;
		public int buy_count;
	}
	
}
