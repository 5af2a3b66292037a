/*
 * Accepts at most one call per 1500 ms window, tracked in one static time that all callers share.
 */
package com.nortatro.android.base.util;

import java.util.Calendar;

public class NoFastClickUtils {
    private static long lastClickTime = 0;

    public static final int MIN_CLICK_DELAY_TIME = 1500;

    /**
     * 两次点击按钮之间的点击间隔不能少于1500毫秒
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Returns true only when more than 1500 ms have passed; rejected calls leave lastClickTime
        // unchanged.
        if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME)
            lastClickTime = currentClickTime;
        else
            flag = false;
        return flag;
    }
}
