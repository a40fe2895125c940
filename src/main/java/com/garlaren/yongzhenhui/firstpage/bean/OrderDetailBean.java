/*
 * Order detail record: order number, goods and product ids, int prices and quantity, shipping
 * contact strings, an optometry string plus a nested optometry object, and a list of
 * SettlementBean goods. Its inner OptometryBean has the same field names as the top-level
 * OptometryBean in this package, but it is a separate type whose optometry_id is an int instead of
 * a long.
 */
package com.garlaren.yongzhenhui.firstpage.bean;

import com.garlaren.yongzhenhui.mine.bean.SettlementBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单【订单ID找所有产品】
 */
public class OrderDetailBean implements Serializable {
	public static final long serialVersionUID = 4058402053869062219L;
	
	public long ordernumber;// 	long	订单号
	
	public int goods_id;
	
	public String pic;
	public String createtime;// 	string	创建时间
	public int price;// 	int	价格(积分)
	public int quantity;// 	int	产品数量
	public int totalprice;// 	int	合计价格(售价)
	public int sendprice;// 	int	运费
	public int product_id;
	public String title;// 	string Title	产品标题
	public String shipping;
	public String ship_name;
	
	public String ship_tel;// 	string	联系电话
	public String ship_addr;// 	string	送货地址
	public String optometry;// 验光单
	/**
	 * Resolves to the inner OptometryBean declared below, not the package-level class, because the
	 * member class shadows that name inside this file.
	 */
	public OptometryBean optometryModel;
	public String totalcount;
	
	public ArrayList<SettlementBean.GoodsBean> bOrderGoodModelList;
	
	public class OptometryBean implements Serializable {
		public String rightSph;
		public String rightCyl;
		public String rightAxis;
		public String rightPD;
		public String rightAdd;
		public String leftSph;
		public String leftCyl;
		public String leftAxis;
		public String leftPD;
		public String leftAdd;
		public String gtype;
		public String desc;
		public String last_time;
		public String pic;
		public int optometry_id;
	}
	
}
