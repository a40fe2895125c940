/*
 * Static values shared across the app: the last known coordinates, which read 0.0 until assigned,
 * the payment settings and the allowed password length range.
 */
package com.garlaren.yongzhenhui.consts;

public class SystemConsts {
    /** Last location fix, written by the location callbacks. */
    public static double Latitude;
    public static double Longitude;

    /** 微信支付: the merchant's own values go here. */
    public static final String APP_ID = "";
    public static final String MCH_ID = "";
    public static final String PARTNER_KEY = "";

    /** 密码长度范围 */
    public static final int MIN_PWD_LENGTH = 6;
    public static final int MAX_PWD_LENGTH = 16;
}
