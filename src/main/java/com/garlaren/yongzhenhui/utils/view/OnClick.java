/*
 * Marks a method for ViewUtils to bind as a click listener; runtime retention lets it be read by
 * reflection.
 */
package com.garlaren.yongzhenhui.utils.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the method, taking a View, as the click listener of each view id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnClick {

	// Each listed id gets its own listener, which calls the method with the clicked view.
	public int[] value();
}
