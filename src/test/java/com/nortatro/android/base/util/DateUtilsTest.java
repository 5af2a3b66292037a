/*
 * Checks DateUtils.timeFormat against the current clock. It turns an epoch time into relative
 * Chinese text for recent moments and a yyyy-MM-dd date for older ones, whether the time comes in
 * seconds or milliseconds, as a number or as digit text. Date-time text is expected back cut to
 * its date, and other text as it is. isSameDay is expected to split days at local midnight.
 */
package com.nortatro.android.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void epochTimeInSecondsOrMillisBecomesRelativeText() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.timeFormat(now - 10 * 1000L));
        // Divided by 1000, so this moment arrives in seconds rather than milliseconds; the extra
        // second keeps the age above five minutes after the division truncates.
        assertEquals("5分钟前", DateUtils.timeFormat((now - 5 * 60 * 1000L - 1000) / 1000));
        assertEquals("3小时前", DateUtils.timeFormat(now - 3 * 3600 * 1000L - 1000));
        // This value is in seconds and lies years back, so it comes back as its date rather than
        // as relative text.
        assertEquals("2016-05-04", DateUtils.timeFormat(1462363200L));
    }

    @Test
    public void textTimeIsDigitsOrDateText() {
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60 * 1000L - 1000;
        assertEquals("5分钟前", DateUtils.timeFormat(String.valueOf(fiveMinutesAgo)));
        assertEquals("2016-05-04", DateUtils.timeFormat("2016-05-04 12:30:00"));
        assertEquals("昨天", DateUtils.timeFormat("昨天"));
        // The cast selects the String overload, and null is expected to give the empty string, not
        // an exception.
        assertEquals("", DateUtils.timeFormat((String) null));
    }

    @Test
    public void sameDayEndsAtLocalMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(2017, Calendar.JUNE, 1, 23, 59, 59);
        long beforeMidnight = c.getTimeInMillis();
        c.set(2017, Calendar.JUNE, 2, 0, 0, 1);
        long afterMidnight = c.getTimeInMillis();
        c.set(2017, Calendar.JUNE, 2, 23, 59, 0);
        long lateSameDay = c.getTimeInMillis();
        // These two moments are two seconds apart but fall on either side of midnight; the next
        // pair spans almost a whole day on the same date.
        assertFalse(DateUtils.isSameDay(beforeMidnight, afterMidnight));
        assertTrue(DateUtils.isSameDay(afterMidnight, lateSameDay));
    }
}
