/*
 * Holds the app's push message permission name as a string constant.
 */
package com.calbedor.mall.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.calbedor.mall.android.permission.JPUSH_MESSAGE";
    }
}
