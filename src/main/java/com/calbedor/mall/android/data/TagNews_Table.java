/*
 * Maps TagNews objects to and from the TagNews SQLite table for the DBFlow ModelAdapter. The
 * static properties name the three columns id, tagKey and tagValue. The bind methods fill
 * ContentValues or prepared statements from a model, loadFromCursor fills a model from a query
 * row, and exists and getPrimaryConditionClause find a row by its id. id is an autoincrement
 * primary key, so the insert forms leave it out and updateAutoIncrement writes the assigned value
 * back into the model.
 */
package com.calbedor.mall.android.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Table class that contains and describes the respective database columns for a {@link TagNews}. Will take the
 * raw format of the model and parse the data accordingly.
 */
public final class TagNews_Table extends ModelAdapter<TagNews> {

    /**
     * Primary Key
     **/
    public static final LongProperty id = new LongProperty(TagNews.class, "id");
    public static final Property<String> tagKey = new Property<String>(TagNews.class, "tagKey");

    public static final IntProperty tagValue = new IntProperty(TagNews.class, "tagValue");

    /**
     * Listed in table column order; getAllColumnProperties hands out this same array each time,
     * not a copy.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, tagKey, tagValue};

    public TagNews_Table(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<TagNews> getModelClass() {
        return TagNews.class;
    }

    @Override
    public final String getTableName() {
        return "`TagNews`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // Quoting first lets both forms match, so "tagKey" and "`tagKey`" both return the tagKey
        // property; any other name throws IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`" : {
                return id;
            }
            case "`tagKey`" : {
                return tagKey;
            }
            case "`tagValue`" : {
                return tagValue;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(TagNews model, Number id) {
        // Stores the row id the database assigned, narrowed to long, into the model.
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(TagNews model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Leaves id out so the autoincrement column gets a new value; bindToContentValues puts id
     * first and then reuses these two columns.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, TagNews model) {
        contentValues.put("`tagKey`", model.tagKey != null ? model.tagKey : null);
        contentValues.put("`tagValue`", model.tagValue);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, TagNews model) {
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    /**
     * start is the number of placeholders already used before tagKey. With start 0, tagKey and
     * tagValue go to positions 1 and 2 of getInsertStatementQuery; bindToStatement passes 1, so
     * they land at 2 and 3 after id.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, TagNews model, int start) {
        if (model.tagKey != null) {
            databaseStatement.bindString(start + 1, model.tagKey);
        } else {
            databaseStatement.bindNull(start + 1);
        }
        databaseStatement.bindLong(start + 2, model.tagValue);
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, TagNews model) {
        databaseStatement.bindLong(1, model.id);
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `TagNews`(`tagKey`,`tagValue`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `TagNews`(`id`,`tagKey`,`tagValue`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, tagKey may hold NULL, and tagValue is stored as
        // INTEGER from an int.
        return "CREATE TABLE IF NOT EXISTS `TagNews`(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`tagKey` TEXT,`tagValue` INTEGER);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, TagNews model) {
        // Each column is looked up by name. A column missing from the cursor (index -1) or holding
        // NULL resets the field to 0 or null, so a reused model keeps no value from an earlier
        // row.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getLong(index_id);
        } else {
            model.id = 0;
        }
        int index_tagKey = cursor.getColumnIndex("tagKey");
        if (index_tagKey != -1 && !cursor.isNull(index_tagKey)) {
            model.tagKey = cursor.getString(index_tagKey);
        } else {
            model.tagKey = null;
        }
        int index_tagValue = cursor.getColumnIndex("tagValue");
        if (index_tagValue != -1 && !cursor.isNull(index_tagValue)) {
            model.tagValue = cursor.getInt(index_tagValue);
        } else {
            model.tagValue = 0;
        }
    }

    @Override
    public final boolean exists(TagNews model, DatabaseWrapper wrapper) {
        // An id of 0 or less counts as not stored and skips the count query; otherwise it checks
        // whether any row matches the id clause.
        return model.id > 0 && SQLite.selectCountOf()
        .from(TagNews.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(TagNews model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The primary key clause is only id = model.id.
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final TagNews newInstance() {
        return new TagNews();
    }
}
