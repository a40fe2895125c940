/*
 * Checks a phone string: "1", then a digit 3–9, then nine digits.
 */
package com.garlaren.yongzhenhui.base;

public class BaseBusiness {

    /**
     * 是否为大陆手机号
     */
    public static boolean checkPhoneNum(String phone) {
        // matches requires the whole string to fit, so surrounding spaces fail; a null phone
        // throws.
        return phone.matches("1[3-9]\\d{9}");
    }
}
