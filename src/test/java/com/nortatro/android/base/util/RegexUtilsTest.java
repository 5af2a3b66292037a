/*
 * Checks the two RegexUtils patterns. A phone number is exactly eleven digits starting with 1
 * followed by an allowed second digit. A password is six to sixteen ASCII letters or digits.
 */
package com.nortatro.android.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexUtilsTest {

    @Test
    public void phoneIsElevenDigitMobileNumber() {
        assertTrue(RegexUtils.isMobileNO("13812345678"));
        assertTrue(RegexUtils.isMobileNO("19912345678"));
        assertFalse(RegexUtils.isMobileNO("1381234567"));
        assertFalse(RegexUtils.isMobileNO("138123456789"));
        // The length is right but the second digit 2 is rejected, so only some prefixes after the
        // leading 1 pass.
        assertFalse(RegexUtils.isMobileNO("12812345678"));
        assertFalse(RegexUtils.isMobileNO("1381234567a"));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(RegexUtils.isPWD("abc123"));
        assertTrue(RegexUtils.isPWD("Abcdef1234567890"));
        assertFalse(RegexUtils.isPWD("abc12"));
        assertFalse(RegexUtils.isPWD("Abcdef12345678901"));
        assertFalse(RegexUtils.isPWD("abc 123"));
        // Six characters long, but non-ASCII letters do not count as letters here.
        assertFalse(RegexUtils.isPWD("密码密码密码"));
    }
}
