package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

public class MineAppointmentBean implements Serializable{
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	public static final long serialVersionUID = 1L; // 序列化的id 
	
	public int appointmentsid;// 预约id
	public String ordernumber;// 订单号
	public String ordertime;// 预约时间
	public String type;// 预约类型
	public String linkman;// 联系人姓名
	public String linkmobile;// 联系人电话
	public String storename;// 实体店名称
	public String storephone;// 实体店电话
	public String storeaddress;// 实体店地址
	public String address;// 联系人地址
	public String appointmentstime;//预约上门时间
	public String message;
	
	public MineAppointmentBean(){}

}
