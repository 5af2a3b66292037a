/*
 * Binds the News and TagNews tables to this database in the holder and stores a table adapter for
 * each one, keyed by model class. The database name and version are read from AppDatabase's
 * constants.
 */
package com.calbedor.mall.android.data;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Definition of {@link AppDatabase}: its name, version and tables.
 */
public final class AppDatabaseAppDatabase_Database extends DatabaseDefinition {

    public AppDatabaseAppDatabase_Database(DatabaseHolder holder) {
        holder.putDatabaseForTable(News.class, this);
        holder.putDatabaseForTable(TagNews.class, this);
        // A table needs both its holder entry and its adapter entry here to be served by this
        // database.
        modelAdapters.put(News.class, new News_Table(holder, this));
        modelAdapters.put(TagNews.class, new TagNews_Table(holder, this));
    }

    @Override
    public final String getDatabaseName() {
        return AppDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }
}
