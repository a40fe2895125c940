/*
 * Serializable pairing of one goods choice summary with an array of ChooseParametersDialogBean
 * entries, both in public fields with no logic.
 */
package com.garlaren.yongzhenhui.category.bean;

import com.garlaren.yongzhenhui.dialog.ChooseParametersDialogBean;

import java.io.Serializable;

/**
 * 分类商品数据实体
 */
public class GoodsChooseParametersBean implements Serializable {

	private static final long serialVersionUID = 3661858159832695095L;

    public GoodsChooseBean goodsChooseBean;
    public ChooseParametersDialogBean[] chooseParametersDialogBeans;

}
