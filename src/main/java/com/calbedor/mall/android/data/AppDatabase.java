/*
 * Declares the DBFlow database AppDatabase at schema version 2, which holds the News table.
 */
package com.calbedor.mall.android.data;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

    public static final String NAME = "AppDatabase";

    public static final int VERSION = 2;

}
