/*
 * Runtime field annotation that pairs a resource id with a ResType, the same enum that picks the
 * lookup branch in ResLoader.loadRes.
 */
package com.garlaren.yongzhenhui.utils.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ResInject {
	
	public int id();
	
	public ResType type();
}
