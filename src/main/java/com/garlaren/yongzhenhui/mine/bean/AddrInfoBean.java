/*
 * Serializable shipping address record whose public fields are filled after the no-argument
 * constructor builds an empty instance.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 地址信息Bean
 *  
 */
public class AddrInfoBean implements Serializable{
	
	public static final long serialVersionUID = 1L; // 序列化的id 
	
	public int addr_id;
	public int member_id;
	public String name;//收货人昵称
	public String addr;//收货地址
	public String mobile;//联系电话
	public int def_addr;//默认地址
	
	public AddrInfoBean() {}
	
}
