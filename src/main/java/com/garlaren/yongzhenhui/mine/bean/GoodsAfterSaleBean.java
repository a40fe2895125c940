package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 售后订单
 *  
 */
public class GoodsAfterSaleBean implements Serializable{
	private static final long serialVersionUID = 4798982478406193170L;

    public int totalRows;
    public int totalPages;
    public int currentPage;
    public int pageRows;
    public ArrayList<OrderAfterSaleBean> list;
    public long refreshtime;
    

    /**
     * A non-static inner class: each instance holds a reference to its enclosing
     * GoodsAfterSaleBean, which is serialized with it.
     */
    public class OrderAfterSaleBean implements Serializable {
        public String orderflag;//处理状态
        public long ordernumber;//订单编号
        public String ordertime;//订单时间
        public double money;//订单金额
        public ArrayList<String> picList;//图片
    }


}
