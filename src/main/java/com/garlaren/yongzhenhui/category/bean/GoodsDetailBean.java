/*
 * Serializable goods detail that GoodsDetailsInfoFragment fills with Gson: ids, name, current and
 * market prices, a sale flag, and an ordered list of images whose pic values become banner slides.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类商品数据实体
 */
public class GoodsDetailBean implements Serializable {

	private static final long serialVersionUID = 6837401045065980088L;

    public int gnotify_ids;
    public int goods_id;
    public ArrayList<GoodsDetailBean.ProductImage> goodspicModelList;
    public int likeflag;
    public int mktprice;// 市场价
    public String name;// 商品名称
    public int price;
    public int saleflag;// 售卖标志，1 为在售
    public int type_id;


	/**
	 * Non-static inner class; pic is the string the banner adapter receives for each slide, in
	 * list order.
	 */
	public class ProductImage implements Serializable {

		private static final long serialVersionUID = -2698593040293970216L;
        public String image_id;
        public String pic;
	}

}
