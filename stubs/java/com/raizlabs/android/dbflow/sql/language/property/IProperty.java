// DBFlow stand-in (no registry serves DBFlow): a column as a query names it.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The column's quoted name. */
    String getQuery();
}
