/* Stand-in for the union SDK's TimeUtil (not served): days as yyyy-MM-dd. */
package com.ywan.sdk.union.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
    public static String nowDay() {
        return day(0);
    }

    public static boolean isYesterday(String day) {
        return day(-1).equals(day);
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
