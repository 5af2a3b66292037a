// DBFlow stand-in (no registry serves DBFlow): loads the project's GeneratedDatabaseHolder and opens
// its databases; looks up the database and model adapter of a table class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashSet;

public class FlowManager {

    private static DatabaseHolder holder;

    public static void init(Context context) {
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedDatabaseHolder not found", e);
        }
        for (DatabaseDefinition definition : new HashSet<>(holder.databaseDefinitionMap.values())) {
            definition.open(context.getApplicationContext());
        }
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder == null ? null : holder.databaseDefinitionMap.get(table);
        if (definition == null) {
            // Throws IllegalStateException in this stub, while DBFlow throws its own
            // InvalidDBConfiguration for a table that no database registers.
            throw new IllegalStateException("No database for " + table + "; was FlowManager.init called?");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
