/* Stand-in for the union SDK's TimeUtil (not served): days as yyyy-MM-dd. */
package com.ywan.sdk.union.common;

import java.time.LocalDate;

public class TimeUtil {
    public static String nowDay() {
        return LocalDate.now().toString();
    }

    public static boolean isYesterday(String day) {
        return LocalDate.now().minusDays(1).toString().equals(day);
    }
}
