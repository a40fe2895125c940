/*
 * Declares no fields or methods beyond those inherited from Object.
 */
package com.garlaren.yongzhenhui.engine;

public class HttpManager {
}
