package com.nortatro.android.base.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES for the user-agent's secret field.
 */
public class Des3Utils {

    /** The 24-byte 3DES key. */
    private static final String SECRET_KEY = "YOUR_DES3_SECRET_KEY_24B";

    /** The text 3DES-encrypted (ECB, PKCS5 padding) and Base64-encoded on one line; "" if encryption fails. */
    public static String getSecret(String plainText) {
        try {
            SecretKey key = SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(Charset.forName("UTF-8"))));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = cipher.doFinal(plainText.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
}
