/* Stand-in for the NetEase IM UIKit: times as the chat lists show them. */
package com.netease.nim.uikit.common.util.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** "yyyy-MM-dd HH:mm:ss" (or its date alone) in milliseconds; 0 for other text. */
    public static long getTime(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException | NullPointerException ignored) {
                // next pattern
            }
        }
        return 0;
    }

    /** Today's time as "HH:mm", yesterday's as "昨天 HH:mm", this year's as "M月d日", older as "yyyy-M-d"; abbreviate drops the time of day from the older ones' full form. */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(new Date(milliseconds));
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && days == 0) return time;
        if (sameYear && days == 1) return abbreviate ? "昨天" : "昨天 " + time;
        String day = new SimpleDateFormat(sameYear ? "M月d日" : "yyyy-M-d", Locale.CHINA).format(then.getTime());
        return abbreviate ? day : day + " " + time;
    }
}
