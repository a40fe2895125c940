/*
 * Plain data holder with public string fields for a picture URL, a link, and start and end times.
 */
package com.garlaren.yongzhenhui.main;

import com.garlaren.yongzhenhui.base.BaseBean;

/**
 * 启动页
 */
public class SplashScreenBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String PictureUrl;
	public String EndTime;
	public String Link;
	public String StartTime;
}
