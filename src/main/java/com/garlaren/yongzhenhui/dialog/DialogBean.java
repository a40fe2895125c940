/*
 * Data holder for a two-button dialog, where each text has a String and an int resource form, and
 * each side button carries its own click listener.
 */
package com.garlaren.yongzhenhui.dialog;

import android.view.View;

import com.garlaren.yongzhenhui.base.BaseBean;

public class DialogBean extends BaseBean{

	private static final long serialVersionUID = -145588054436772818L;
	public String Title;
	public int TitleRes;
	public String Content;
	public int ContentRes;
	public String LeftTxt;
	public int LeftRes;
	public View.OnClickListener LeftListener;
	public String RightTxt;
	public int RightRes;
	public View.OnClickListener RightListener;
}
