package com.raizlabs.android.dbflow.config;

import com.calbedor.mall.android.data.AppDatabaseAppDatabase_Database;

/**
 * Holds the app's database definitions; FlowManager.init loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new AppDatabaseAppDatabase_Database(this);
    }
}
