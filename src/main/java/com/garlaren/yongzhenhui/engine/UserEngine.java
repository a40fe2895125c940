/*
 * Has no members of its own; only the implicit default constructor.
 */
package com.garlaren.yongzhenhui.engine;

public class UserEngine {
}
