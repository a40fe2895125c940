/*
 * Serializable record of one category: a numeric id, a display name and a picture string, all held
 * in public fields set directly.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {

	private static final long serialVersionUID = 3661858159832695095L;

    public int cat_id;
    public String cat_name;
    public String cat_pic;
}
