/*
 * Serializable summary of a member's balance, frozen amount, coupons and points, all held as int
 * values.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 账户Bean
 *  
 */
public class AccountInfoBean implements Serializable{

	private static final long serialVersionUID = -1031323582963403651L;
	
    public int zhanghuyue;//账户余额
	public int dongjieyue;// 冻结余额
	public int youhuiquan;// 优惠券
	public int jifen;// 积分

}
