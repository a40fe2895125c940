/*
 * Serializable member profile with id, nickname, username, sex, birthday, avatar and invitation
 * code, held in public fields filled after the empty constructor runs.
 */
package com.garlaren.yongzhenhui.mine.bean;

import java.io.Serializable;

/**
 * 个人中心-二级目录-个人信息
 *  
 */
public class PersonInfoBean implements Serializable{
	
	public static final long serialVersionUID = 1L;
	
	public int member_id; //会员id
    public String nickname;//昵称
    public String username;//用户名
    public String sex;//性别
    public String birthday;//生日
    public String headpic;//头像
    public String invitationcode;//邀请码
    
    
    public PersonInfoBean(){}

}
