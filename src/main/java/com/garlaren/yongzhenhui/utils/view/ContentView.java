/*
 * Class-level annotation kept at runtime, so reflection can read its int value from the annotated
 * type.
 */
package com.garlaren.yongzhenhui.utils.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ContentView {

	/**
	 * @return the view resource id
	 */
	public int value();
}
