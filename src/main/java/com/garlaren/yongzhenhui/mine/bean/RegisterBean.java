/*
 * Serializable registration reply holding a result code and a message, plus a non-static inner
 * Data class with member identifiers.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 注册Bean
 *  
 */
public class RegisterBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int code;  
	public String msg;
	
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public int memberid;  
		public String cardno;  
		public String membercode;  
	}
}
