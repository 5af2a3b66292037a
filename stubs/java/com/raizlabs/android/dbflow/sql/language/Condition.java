// DBFlow stand-in (no registry serves DBFlow): "column = value", the value bound (booleans as 1/0).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Condition implements SQLCondition {

    private final String column;
    private final Object value;

    public Condition(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append('=');
        if (value == null) {
            // SQL's "= NULL" matches no row.
            query.append("NULL");
        } else {
            query.append('?');
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
    }
}
