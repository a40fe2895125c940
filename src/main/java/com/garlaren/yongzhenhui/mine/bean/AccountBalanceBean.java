/*
 * Serializable holder of an account balance, the available amount, the last update time and an
 * account note.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 账户余额Bean
 *  
 */
public class AccountBalanceBean implements Serializable{

	private static final long serialVersionUID = 784363652737805114L;
	
	public int money;//账户余额
	public int member_advance;//可用金额
	public String mtime;//最后更新时间
	public String message;//账户说明

}
