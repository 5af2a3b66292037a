package com.nortatro.android.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text for lists: "刚刚", "N分钟前", "N小时前", then "MM-dd HH:mm" this year, else "yyyy-MM-dd".
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** An epoch time, in seconds or milliseconds. */
    public static String timeFormat(long time) {
        if (time < 100000000000L) {
            time *= 1000;
        }
        long diff = System.currentTimeMillis() - time;
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff >= 0 && diff < DAY) {
            return diff / HOUR + "小时前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Epoch digits or a date text "yyyy-MM-dd HH:mm:ss" (or a shorter head of it); other text comes back as it is. */
    public static String timeFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (time.matches("\\d+")) {
            return timeFormat(Long.parseLong(time));
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return timeFormat(new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return time;
    }

    /** Whether two epoch times (ms) fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
