/*
 * Stand-in for the maker's analytics SDK helper (com.calbedor.ums.common), which no registry
 * serves: a device id made once per install and kept in the SDK's own preferences.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CommonUtil {

    public static synchronized String getDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ums", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
