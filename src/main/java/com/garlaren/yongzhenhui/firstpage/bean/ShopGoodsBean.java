/*
 * Holds one page of CategoryCenterBean goods entries with page size, current page, total pages,
 * total rows and refreshtime; it has the same layout as BrandBean.
 */
package com.garlaren.yongzhenhui.firstpage.bean;

import com.garlaren.yongzhenhui.category.bean.CategoryCenterBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 馆内商品
 */
public class ShopGoodsBean implements Serializable {
	private static final long serialVersionUID = 5294123948276520413L;
	
	public ArrayList<CategoryCenterBean.CategoryGoodsBean> list;
	public int pageRows;
	public int currentPage;
	public int totalPages;
	public int totalRows;
	public int refreshtime;
	
}
