/*
 * Holds one page of CategoryCenterBean goods entries together with its paging counters: rows per
 * page, current page, total pages, total rows and refreshtime.
 */
package com.garlaren.yongzhenhui.firstpage.bean;

import com.garlaren.yongzhenhui.category.bean.CategoryCenterBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 同一品牌商品列表
 */
public class BrandBean implements Serializable {
	private static final long serialVersionUID = 6854708800816591038L;
	
	public ArrayList<CategoryCenterBean.CategoryGoodsBean> list;
	public int pageRows;
	public int currentPage;
	public int totalPages;
	public int totalRows;
	public int refreshtime;
	
}
