/*
 * Single-method callback that HorizontalSelectView implements so it can rebuild its items when
 * told the data changed.
 */
package com.garlaren.yongzhenhui.widget;

public interface CanInScrollviewListViewDataNotify {
	void dataChange();
}
