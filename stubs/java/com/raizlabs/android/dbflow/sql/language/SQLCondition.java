// DBFlow stand-in (no registry serves DBFlow): a WHERE condition that writes its SQL with '?' for
// each value and adds the values to the bound arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
