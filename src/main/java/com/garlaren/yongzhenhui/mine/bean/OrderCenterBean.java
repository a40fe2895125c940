/*
 * Serializable page of user orders: paging counters, refreshtime, and a list of OrderBean rows,
 * each with a number, status strings, an amount, a time and picture urls.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户订单
 *  
 */
public class OrderCenterBean implements Serializable{
	private static final long serialVersionUID = -4945301487103526194L;

    public int totalRows;//全部订单
    public int totalPages;
    public int currentPage;
    public int pageRows;
    public ArrayList<OrderBean> list;//订单集合
    public int refreshtime;
    

    /**
     * OrderBean is a non-static inner class, so each instance keeps a reference to its enclosing
     * OrderCenterBean, which Java serialization writes out along with it.
     */
    public class OrderBean implements Serializable {
		private static final long serialVersionUID = -8252547792362544311L;
		
		public String orderflag;//订单号类型，1：有效订单。
		public String ordernumber;//订单号
		public String status;//订单状态
		public String pay_status;//支付状态
		public String ship_status;//配送状态
		public int money;//订单金额
		public String ordertime;//下单时间
		public ArrayList<String> picList;//订单图片

    }


}
