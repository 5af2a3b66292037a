// DBFlow stand-in (no registry serves DBFlow): "DELETE", completed by from(...).execute().
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE FROM ", table);
    }
}
