/*
 * Stand-in for the maker's analytics SDK (com.calbedor.ums), which no registry serves. Instead of
 * sending events it records each call as one tab-separated line in the app's files folder
 * (ums_events.log): kind, name, page, then any parameter maps.
 */
package com.calbedor.ums;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class UmsAgent {

    public static void onResume(Context context) {
        record(context, "resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        record(context, "pause", context.getClass().getName());
    }

    public static void postEvent(Context context, String event, String page) {
        record(context, "event", event, page);
    }

    public static void postEvent(Context context, String event, String page, HashMap<String, String> params) {
        record(context, "event", event, page, String.valueOf(params));
    }

    public static void postPVBegin(Context context, String pv, String page, HashMap<String, String> params,
                                   HashMap<String, String> custom) {
        record(context, "pv_begin", pv, page, String.valueOf(params), String.valueOf(custom));
    }

    public static void postPVEnd(Context context, String pv, String page) {
        record(context, "pv_end", pv, page);
    }

    private static synchronized void record(Context context, String... fields) {
        File file = new File(context.getApplicationContext().getFilesDir(), "ums_events.log");
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(String.join("\t", fields) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
