/*
 * Serializable summary of one goods choice: an image view, the name and price as text, and the
 * chosen parameters as text.
 */
package com.garlaren.yongzhenhui.category.bean;

import android.widget.ImageView;

import java.io.Serializable;

public class GoodsChooseBean implements Serializable {

	private static final long serialVersionUID = 3661858159832695095L;

    /**
     * Marked transient, so Java serialization skips the view and a deserialized copy holds null
     * here.
     */
    public transient ImageView goodsImage;
    public String goodsName;
    public String goodsPrice;
    public String chooseParameters;

}
