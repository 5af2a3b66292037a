package com.nortatro.android.base.util;

import java.util.regex.Pattern;

/**
 * Input rules of the account screens.
 */
public class RegexUtils {

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && Pattern.matches("1[3-9]\\d{9}", mobile);
    }

    /** A password of 6 to 16 letters or digits. */
    public static boolean isPWD(String pwd) {
        return pwd != null && Pattern.matches("[A-Za-z0-9]{6,16}", pwd);
    }
}
