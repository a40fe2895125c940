/*
 * Serializable feedback type with no fields beyond its serialization version id.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 投诉建议
 *  
 */
public class FeedBackBean implements Serializable{
	private static final long serialVersionUID = 4075779404016753288L;
}
