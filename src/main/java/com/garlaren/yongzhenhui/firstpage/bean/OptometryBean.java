package com.garlaren.yongzhenhui.firstpage.bean;

import java.io.Serializable;

/**
 * 验光单
 */
public class OptometryBean implements Serializable {
	/**
	 * All measurements are kept as strings, so no number parsing or range check happens here.
	 */
	private static final long serialVersionUID = -9131168409054738535L;
	/**
	 * 右眼球
	 */
	public String rightSph;
	/**
	 * 右圆锥
	 */
	public String rightCyl;
	/**
	 * 右轴位
	 */
	public String rightAxis;
	/**
	 * 右 
	 */
	public String rightPD;
	/**
	 * 右远视附加镜
	 */
	public String rightAdd;
	/**
	 * 左眼球
	 */
	public String leftSph;
	/**
	 * 左圆锥
	 */
	public String leftCyl;
	/**
	 * 左轴位
	 */
	public String leftAxis;
	/**
	 * 左
	 */
	public String leftPD;
	/**
	 * 左远视附加镜
	 */
	public String leftAdd;
	/**
	 * 眼镜种类
	 */
	public String gtype;
	/**
	 * 描述
	 */
	public String desc;
	/**
	 * 最后修改日期
	 */
	public String last_time;
	
	public String pic;// 图片
	
	/**
	 * optometry_id is a long here, while the inner copy in OrderDetailBean uses an int.
	 */
	public long optometry_id;
}
