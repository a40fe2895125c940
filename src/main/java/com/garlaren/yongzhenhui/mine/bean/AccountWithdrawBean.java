/*
 * Serializable withdrawal data that pairs one AccountBean with the available balance as an int.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 提现Bean
 *  
 */
public class AccountWithdrawBean implements Serializable{

	private static final long serialVersionUID = -1748218885702016050L;
	
	public AccountBean sdb_b2c_tixianaccount;//银行账户Bean
	public int balance;//可用余额

}
