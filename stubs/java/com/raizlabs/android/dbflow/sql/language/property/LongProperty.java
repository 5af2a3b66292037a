// DBFlow stand-in (no registry serves DBFlow): a long column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class LongProperty extends BaseProperty {

    public LongProperty(Class<?> table, String name) {
        super(table, name);
    }

    public Condition eq(long value) {
        return is(value);
    }
}
