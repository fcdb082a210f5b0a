/*
 * Date helpers for formatting and for elapsed time in seconds.
 */
package com.landeza.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Formats the date with a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStringFormat(Date date, String pattern) {
        // A new formatter is made per call, using the default locale and time zone, so concurrent
        // calls share no formatter state.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Whole seconds since startMillis (epoch milliseconds). 0 for a 0 or future start.
     */
    public static int calLastedTime(Long startMillis) {
        if (startMillis <= 0) {
            return 0;
        }
        long lasted = System.currentTimeMillis() - startMillis;
        // Example: a start 2500 ms ago gives 2, because integer division drops the partial second.
        return lasted > 0 ? (int) (lasted / 1000) : 0;
    }
}
