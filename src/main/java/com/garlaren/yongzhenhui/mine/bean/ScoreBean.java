/*
 * Serializable points-history entry with its time, resulting points, reason and the change in
 * points.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 积分记录
 *  
 */
public class ScoreBean implements Serializable{
	private static final long serialVersionUID = -8637186376291358516L;
	
	public String addtime;//时间
	public int point;//积分
	public String reason;//说明
	public int change_point;//变化的积分

}
