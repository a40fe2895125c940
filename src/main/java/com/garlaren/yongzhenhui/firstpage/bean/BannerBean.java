/*
 * Carousel entry held as public fields on BaseBean: an id, advert and bidding ids, two image
 * strings, a code, a detail URL and a type.
 */
package com.garlaren.yongzhenhui.firstpage.bean;

import com.garlaren.yongzhenhui.base.BaseBean;

/**
 * 轮播图
 */
public class BannerBean extends BaseBean {
	private static final long serialVersionUID = 1972050690684780659L;
	
	public int Id;
	public long AdvertId;
	public long BiddingId;
	
	public String Image;
	public String pic;
	public String Code;
	public String DetailUrl;
	public int Type;
	
}
