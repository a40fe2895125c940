/*
 * Small string helpers: one formats a string resource with arguments, the other swaps four
 * full-width marks for their ASCII forms.
 */
package com.garlaren.yongzhenhui.utils;

public class StringUtil {

    /**
     * The resource text is the format pattern, so a placeholder with no matching argument makes
     * String.format throw.
     */
    public static String format(int resId, Object... args) {
        return String.format(ResourcesUtil.getString(resId), args);
    }

    /** Full-width brackets and marks to half-width, so lines wrap evenly. */
    public static String stringFilter(String str) {
        return str.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":");
    }
}
