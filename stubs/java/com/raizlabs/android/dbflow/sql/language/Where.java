// DBFlow stand-in (no registry serves DBFlow): writes the statement's SQL in SQL's clause order
// (WHERE, ORDER BY, LIMIT, OFFSET) whatever the call order, every value bound, and runs it on the
// table's database.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final SQLCondition[] conditions;
    private final List<String> orderBy = new ArrayList<>();
    private Integer limit;
    private Integer offset;

    Where(From<T> from, SQLCondition[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    private String toSql(List<String> args) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        StringBuilder sql = new StringBuilder(from.head).append(adapter.getTableName());
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(sql, args);
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        if (limit != null) {
            sql.append(" LIMIT ?");
            args.add(String.valueOf(limit));
        }
        if (offset != null) {
            sql.append(" OFFSET ?");
            args.add(String.valueOf(offset));
        }
        return sql.toString();
    }

    private Cursor query(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        String sql = toSql(args);
        return database.getDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = query(database())) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Reads every matching row and keeps the first, unlike DBFlow's Where, which adds LIMIT 1
     * before querying a single row.
     */
    public T querySingle() {
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    /** True when the query gives a row, and for a count query when the count is above 0. */
    public boolean hasData(DatabaseWrapper database) {
        try (Cursor cursor = query(database)) {
            return cursor.moveToFirst() && (!from.head.startsWith("SELECT COUNT(") || cursor.getLong(0) > 0);
        }
    }

    void execute() {
        List<String> args = new ArrayList<>();
        String sql = toSql(args);
        database().getDatabase().execSQL(sql, args.toArray());
    }
}
