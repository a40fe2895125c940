/*
 * Serializable page of category goods: paging counters (current page, rows per page, total pages
 * and rows) plus the goods entries on that page, all in public fields with no logic.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类商品数据实体
 */
public class CategoryCenterBean implements Serializable {

	private static final long serialVersionUID = 3661858159832695095L;

    public int currentPage;
	public ArrayList<CategoryGoodsBean> list;
    public int pageRows;
    public int refreshtime;
    public int totalPages;
    public int totalRows;
	
	/**
	 * Inner, non-static class, so each goods entry keeps a reference to its enclosing page object.
	 */
	public class CategoryGoodsBean implements Serializable {
        public int buy_count;
        public int goods_id;
        public String name;
        public String pic;
        public int price;
        public int saleflag;

	}
}
