/*
 * Declares no methods or constants, so implementing it adds nothing.
 */
package com.garlaren.yongzhenhui.engine;

public interface DSUrl {
}
