package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 个人中心
 *  
 */
public class MineBean implements Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	public static final long serialVersionUID = 1L; // 序列化的id 
	
	public int member_id;
	public String username;//用户名
	public String headpic;//用户头像
	public String memberlv;//会员等级
	public double advance;//余额
	public double advance_freeze;//受限资金
	public double point;//可用积分
	public int couponcount;//优惠劵
	
	
	public int daifukuancount;//待付款
	public int daijianguangcount;//待验光
	public int daishouhuocount;//待收货
	public int daipingjiacount;//待评价

}
