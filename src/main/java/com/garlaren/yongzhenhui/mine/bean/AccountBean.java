/*
 * Serializable record of one member account with its name, number and type; defaultflag marks the
 * default account as an int.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 账户Bean
 *  
 */
public class AccountBean implements Serializable{

	private static final long serialVersionUID = -936157739459568641L;
	
	public int account_id;
	public int member_id;
	public String accountname;//账户名
	public String account;//账号
	public String type;//账号类别
	public int defaultflag;//是否为默认账号

}
