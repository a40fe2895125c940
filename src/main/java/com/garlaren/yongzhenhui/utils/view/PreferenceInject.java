/*
 * Field-level annotation kept at runtime, so reflection can read its string value from the
 * annotated field.
 */
package com.garlaren.yongzhenhui.utils.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PreferenceInject {

	/**
	 * @return the preference key
	 */
	public String value();
}
