/*
 * Serializable checkout data: the delivery address, the ordered goods lines, usable points and
 * balance, and an int flag for whether optometry is needed.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 结算Bean
 *  
 */
public class SettlementBean implements Serializable{
	
	private static final long serialVersionUID = -3140643641219675231L;
	
	public AddrInfoBean memberAddressModel;
	public ArrayList<GoodsBean> bOrderGoodModelList;
	public int points; //可积分
    public int advance; //可用余额
    public int needoptometryflag; //是否需要验光
    
    /**
     * GoodsBean is non-static, so each instance needs an enclosing SettlementBean, and serializing
     * a GoodsBean also writes that outer object.
     */
    public class GoodsBean implements Serializable{
    	private static final long serialVersionUID = -2523465094810438109L;
		public int product_id; //商品id
    	public int goods_id;
    	public int quantity; //数量
        public String pic; //图片
        public int price; //价格
        public String title; //描述
        public String optometry; //处方id
        
        public GoodsBean(){}

    }
    
    public SettlementBean() {}

}
