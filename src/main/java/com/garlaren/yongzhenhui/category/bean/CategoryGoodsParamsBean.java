/*
 * Serializable goods property holding a name, ids, default spec text and the list of values a
 * buyer can select from, each value being an id and a name.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryGoodsParamsBean implements Serializable {

	private static final long serialVersionUID = -4502972642081928127L;

    public String defaultSpec;
    public ArrayList<GoodsDetailParamsBean> goodstypepropsvalueModelList;
    public String name;
    public int goods_p;
    public int props_id;


	/**
	 * Non-static inner class, so every value is tied to an enclosing property instance.
	 */
	public class GoodsDetailParamsBean implements Serializable {
        public String name;
        public int props_value_id;

	}
}
