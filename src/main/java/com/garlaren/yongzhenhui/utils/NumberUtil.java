/*
 * Decimal arithmetic on numeric strings with BigDecimal, rounded half up to the given scale, so
 * strAdd("1.005", "0", 2) gives "1.01"; malformed text throws NumberFormatException.
 */
package com.garlaren.yongzhenhui.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    public static String strAdd(String a, String b, int scale) {
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String strSub(String a, String b, int scale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String strMul2(String a, String b, int scale) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static BigDecimal div(String a, String b, int scale) {
        // Returns the BigDecimal rather than text; a zero divisor throws ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP);
    }
}
