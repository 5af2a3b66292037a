/*
 * Sums the sizes of every file under the internal and external cache directories by walking them
 * recursively, and formats the total in 1024-based units. Clearing empties both directories depth
 * first but keeps the directories themselves. A null or missing directory counts as zero and is
 * skipped when clearing.
 */
package com.nortatro.android.base.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their total size as text, and clearing them.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null, and getFolderSize turns that into 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before its own delete, because File.delete fails on a
            // non-empty directory.
            deleteContents(child);
            child.delete();
        }
    }

    /** Bytes as "0K", "12.34KB", "1.20MB", "1.00GB". */
    private static String getFormatSize(long size) {
        // Example: 1,258,291 bytes is 1228.8 KB, which is not under 1024, so it becomes 1.1999 MB
        // and prints as "1.20MB". Anything under 1024 bytes prints as "0K".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
