/*
 * Produces lowercase hex MD5 digests, zero-padded to 32 characters. The one-argument form hashes
 * once. The two-argument form hashes str, hashes that hex text again, appends now and hashes a
 * third time. Each round encodes text with the platform default charset, so non-ASCII input can
 * hash differently where defaults differ.
 */
package com.nortatro.android.base.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * MD5(MD5(MD5(str)) + now)
     */
    public static String md5(String str, String now) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("md5").digest(
                    str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("md5 error！");
        }

        // Signum 1 reads the 16 digest bytes as a non-negative number, and toString(16) drops
        // leading zeros: a digest whose first byte is 0x0a gives 31 characters, and the loop below
        // prepends one 0 to reach 32.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        //MD5(MD5(str))
        byte[] secretBytes2 = null;
        try {
            secretBytes2 = MessageDigest.getInstance("md5").digest(
                    md5code.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("md5 error！");
        }
        String md5code2 = new BigInteger(1, secretBytes2).toString(16);
        for (int i = md5code2.length(); i < 32; i++) {
            md5code2 = "0" + md5code2;
        }

        //MD5(MD5(MD5(str)) + now)
        byte[] secretBytes3 = null;
        try {
            // now is joined as text after the 32-character hex, so a null now adds the four
            // characters null to the hashed input.
            secretBytes3 = MessageDigest.getInstance("md5").digest(
                    (md5code2 + now).getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("md5 error！");
        }

        String md5code3 = new BigInteger(1, secretBytes3).toString(16);
        for (int i = md5code3.length(); i < 32; i++) {
            md5code3 = "0" + md5code3;
        }
        return md5code3;
    }

    /**
     * Single round, with the same hashing and padding as the first step of md5(str, now).
     */
    public static String md5(String str) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("md5").digest(
                    str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("md5 error！");
        }

        String md5code = new BigInteger(1, secretBytes).toString(16);
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        return md5code;
    }


}
