/*
 * Serializable brand entry: an id plus logo, name and link strings, held in public fields with no
 * logic.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;

public class CommendBrandBean implements Serializable {

	private static final long serialVersionUID = 3661858159832695095L;

    public int brand_id;
    public String brand_logo;
    public String brand_name;
    public String brand_url;

}
