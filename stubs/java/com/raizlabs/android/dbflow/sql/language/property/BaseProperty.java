// DBFlow stand-in (no registry serves DBFlow): a column of a table class.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;

public class BaseProperty implements IProperty {

    final Class<?> table;
    final String name;

    BaseProperty(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    Condition is(Object value) {
        return new Condition(getQuery(), value);
    }
}
