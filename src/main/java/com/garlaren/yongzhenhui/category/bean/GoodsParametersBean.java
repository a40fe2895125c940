/*
 * Serializable key/value pair describing one goods parameter as two strings.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;

public class GoodsParametersBean implements Serializable {

	private static final long serialVersionUID = 3661858159832695095L;

    public String paramkey;
    public String paramvalue;

}
