// DBFlow stand-in (no registry serves DBFlow): a model that saves itself through its table's adapter.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class BaseModel {

    /** Updates the row when the adapter says it exists, else inserts it and sets the model's id. */
    @SuppressWarnings("unchecked")
    public boolean save() {
        ModelAdapter<BaseModel> adapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        DatabaseWrapper wrapper = FlowManager.getDatabaseForTable(getClass()).getWritableDatabase();
        // When the update changes no row, this stub answers false, while DBFlow's save goes on to
        // insert the model.
        if (adapter.exists(this, wrapper)) {
            ContentValues values = new ContentValues();
            adapter.bindToContentValues(values, this);
            ConditionGroup clause = adapter.getPrimaryConditionClause(this);
            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<>();
            clause.appendConditionToQuery(where, args);
            return wrapper.getDatabase().update(adapter.getTableName(), values, where.toString(), args.toArray(new String[0])) > 0;
        }
        try (SQLiteStatement statement = wrapper.getDatabase().compileStatement(adapter.getInsertStatementQuery())) {
            adapter.bindToInsertStatement(new DatabaseStatement(statement), this, 0);
            long id = statement.executeInsert();
            if (id > 0) {
                adapter.updateAutoIncrement(this, id);
            }
            return id > 0;
        }
    }
}
