/*
 * Marks a method for ViewUtils to bind as a checked-change listener; ViewUtils casts every view
 * found for these ids to RadioGroup, so each must name one.
 */
package com.garlaren.yongzhenhui.utils.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the method, taking (RadioGroup, int), as the checked-change listener of each RadioGroup id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnRadioGroupCheckedChange {

	public int[] value();
}
