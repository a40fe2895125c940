/*
 * Data holder for a choice dialog: a title plus the list of option strings to offer.
 */
package com.garlaren.yongzhenhui.dialog;

import com.garlaren.yongzhenhui.base.BaseBean;

import java.util.ArrayList;

public class ChooseParametersDialogBean extends BaseBean{

	private static final long serialVersionUID = -145588054436772818L;
	public String Title;
	public ArrayList<String> ChooseParameters;
	
}
