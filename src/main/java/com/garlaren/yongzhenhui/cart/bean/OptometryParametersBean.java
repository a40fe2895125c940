/*
 * Serializable holder of a goods type string and, for each eye, five string arrays; the left and
 * right groups mirror each other field for field, and every value stays a string.
 */
package com.garlaren.yongzhenhui.cart.bean;

import java.io.Serializable;

/**
 * 验光参数Bean
 *
 */
public class OptometryParametersBean implements Serializable{

	private static final long serialVersionUID = 5406405251737387698L;
	//商品的类别
	public String gtype;
	//以下为左眼参数
	public String[] leftSphArray;
	public String[] leftCylArray;
	public String[] leftAxisArray;
	public String[] leftAddArray;
	public String[] leftPDArray;
	
	//以下为右眼参数
	public String[] rightSphArray;
	public String[] rightCylArray;
	public String[] rightAxisArray;
	public String[] rightAddArray;
	public String[] rightPDArray;
}
