// DBFlow stand-in (no registry serves DBFlow): the base of a generated database definition. It holds
// the model adapters of its tables and opens the SQLite file "<name>.db", creating the tables.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseDefinition {

    protected final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();

    private DatabaseWrapper database;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    void open(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ModelAdapter adapter : modelAdapters.values()) {
                    db.execSQL(adapter.getCreationQuery());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        database = new DatabaseWrapper(helper.getWritableDatabase());
    }

    public DatabaseWrapper getWritableDatabase() {
        return database;
    }

    public ModelAdapter getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }
}
