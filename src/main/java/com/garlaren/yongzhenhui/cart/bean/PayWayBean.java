/*
 * Serializable type with no fields; it declares only its version id.
 */
package com.garlaren.yongzhenhui.cart.bean;

import java.io.Serializable;

public class PayWayBean implements Serializable {
	private static final long serialVersionUID = -3136919697961542926L;
}
