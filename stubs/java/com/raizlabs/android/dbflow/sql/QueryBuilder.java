// DBFlow stand-in (no registry serves DBFlow): the name quoting the generated tables use.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Puts backticks around a name that is not already quoted with them. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
