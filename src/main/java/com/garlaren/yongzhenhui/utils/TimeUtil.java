/*
 * Parses a yyyy-MM-dd string into epoch milliseconds for midnight of that day in the device's
 * default time zone.
 */
package com.garlaren.yongzhenhui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /** "yyyy-MM-dd" to millis; now when it does not parse. */
    public static long strToMillis(String str) {
        try {
            // A new formatter on each call, since SimpleDateFormat is not thread-safe; parse reads
            // a leading match, so text after a valid date is ignored.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(str).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
