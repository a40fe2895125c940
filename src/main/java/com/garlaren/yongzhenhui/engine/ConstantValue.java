/*
 * Shared compile-time constants: the debug-log switch and the text encoding name.
 */
package com.garlaren.yongzhenhui.engine;

public interface ConstantValue {

	/**显示日志*/
	boolean IS_SHOW_DEBUG = false;
	
	String ENCODING = "UTF-8";
}
