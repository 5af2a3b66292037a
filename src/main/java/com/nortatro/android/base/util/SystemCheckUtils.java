/*
 * Maps Build.MANUFACTURER to a code, logging the raw value first: 1, 2 or 3 for three substring
 * matches, 0 otherwise.
 */
package com.nortatro.android.base.util;

import android.os.Build;

public class SystemCheckUtils {

    private static int XIAOMI = 1;
    private static int HUAWEI = 2;
    private static int LESHI = 3;

    /**
     * 判断手机制造商
     */
    public static int getSystemFacture() {
        String brand = Build.MANUFACTURER;//手机制造商
        Utils.showLog(brand);
        // contains is case-sensitive, so different capitalization of a name falls through to 0.
        if (brand.contains("xiaomi")) {
            return XIAOMI;
        } else if (brand.contains("huawei")) {
            return HUAWEI;
        } else if (brand.contains("LeMobile")) {
            return LESHI;
        } else {
            return 0;
        }
    }
}
