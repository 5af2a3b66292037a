/*
 * Maps News objects to and from the SQLite table `News` for the DBFlow library. The static
 * properties name each column for building queries, the bind methods copy a model's fields into
 * ContentValues or a prepared statement, and loadFromCursor copies a result row back into a model.
 * Column order is shared by ALL_COLUMN_PROPERTIES, both INSERT strings, the CREATE statement and
 * the bind positions, so a column that is added or moved must change in all of them together. The
 * `id` column is the auto-incrementing primary key that exists and getPrimaryConditionClause use
 * to find a row.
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
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Every method is final and keeps no state of its own beyond the static column properties, so one
 * adapter instance can serve every News row.
 */
public final class News_Table extends ModelAdapter<News> {

    
    /**
     * Primary key column; updateAutoIncrement writes the generated row id back into the model
     * field behind it after an insert.
     */
    public static final LongProperty id = new LongProperty(News.class, "id");

    
    public static final Property<String> _id = new Property<>(News.class, "_id");

    
    public static final Property<String> title = new Property<>(News.class, "title");

    
    public static final Property<String> source = new Property<>(News.class, "source");

    
    public static final Property<String> pub_time = new Property<>(News.class, "pub_time");

    
    public static final Property<String> mutiImg = new Property<>(News.class, "mutiImg");

    
    /**
     * Boolean columns such as this one and isRefresh are stored as INTEGER 1 or 0; see
     * bindToInsertValues and loadFromCursor.
     */
    public static final Property<Boolean> readed = new Property<>(News.class, "readed");

    
    public static final Property<String> img = new Property<>(News.class, "img");

    
    public static final Property<String> commendNum = new Property<>(News.class, "commendNum");

    
    /**
     * created_time and insertTime are plain long columns; a NULL or absent value loads as 0.
     */
    public static final LongProperty created_time = new LongProperty(News.class, "created_time");

    
    public static final LongProperty insertTime = new LongProperty(News.class, "insertTime");

    
    public static final Property<Boolean> isRefresh = new Property<>(News.class, "isRefresh");

    
    public static final Property<String> content = new Property<>(News.class, "content");

    
    public static final Property<String> tags = new Property<>(News.class, "tags");

    /**
     * Lists the columns in table order with id first; getAllColumnProperties hands out this same
     * array rather than a copy, so a change made through it affects every later caller.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, _id, title, source, pub_time, mutiImg, readed, img, commendNum, created_time, insertTime, isRefresh, content, tags};

    @Override
    public final Class<News> getModelClass() {
        return News.class;
    }

    @Override
    public final String getTableName() {
        // Backtick quoting here matches the quoted column names used by the bind methods and the
        // SQL strings below.
        return "`News`";
    }

    @Override
    public final BaseProperty getProperty(String name) {
        // quoteIfNeeded wraps a bare name in backticks, so both title and `title` reach the same
        // case; any name not in the table throws IllegalArgumentException instead of returning
        // null.
        final String quotedName = QueryBuilder.quoteIfNeeded(name);
        switch (quotedName) {
            case "`id`":
                return id;
            case "`_id`":
                return _id;
            case "`title`":
                return title;
            case "`source`":
                return source;
            case "`pub_time`":
                return pub_time;
            case "`mutiImg`":
                return mutiImg;
            case "`readed`":
                return readed;
            case "`img`":
                return img;
            case "`commendNum`":
                return commendNum;
            case "`created_time`":
                return created_time;
            case "`insertTime`":
                return insertTime;
            case "`isRefresh`":
                return isRefresh;
            case "`content`":
                return content;
            case "`tags`":
                return tags;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(News model, Number id) {
        // Receives the row id from an insert; longValue narrows whatever Number type arrives into
        // the long field.
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(News model) {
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

    @Override
    public final void bindToInsertValues(android.content.ContentValues values, News model) {
        // Writes every column except id, so an insert built from these values lets SQLite assign
        // the key; a null string field is stored as SQL NULL.
        values.put("`_id`", model._id != null ? model._id : null);
        values.put("`title`", model.title != null ? model.title : null);
        values.put("`source`", model.source != null ? model.source : null);
        values.put("`pub_time`", model.pub_time != null ? model.pub_time : null);
        values.put("`mutiImg`", model.mutiImg != null ? model.mutiImg : null);
        // Booleans become 1 or 0 because SQLite has no boolean type; loadFromCursor reads them
        // back by comparing with 1.
        values.put("`readed`", model.readed ? 1 : 0);
        values.put("`img`", model.img != null ? model.img : null);
        values.put("`commendNum`", model.commendNum != null ? model.commendNum : null);
        values.put("`created_time`", model.created_time);
        values.put("`insertTime`", model.insertTime);
        values.put("`isRefresh`", model.isRefresh ? 1 : 0);
        values.put("`content`", model.content != null ? model.content : null);
        values.put("`tags`", model.tags != null ? model.tags : null);
    }

    @Override
    public final void bindToContentValues(android.content.ContentValues values, News model) {
        // Puts id first and then reuses bindToInsertValues, so the values carry the existing key
        // together with all thirteen other columns.
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, News model, int start) {
        // Positions are offset by start: with start 0 the thirteen values fill placeholders 1 to
        // 13 of getInsertStatementQuery in its column order. Each null string binds NULL instead
        // of calling bindString.
        if (model._id != null) {
            statement.bindString(start + 1, model._id);
        } else {
            statement.bindNull(start + 1);
        }
        if (model.title != null) {
            statement.bindString(start + 2, model.title);
        } else {
            statement.bindNull(start + 2);
        }
        if (model.source != null) {
            statement.bindString(start + 3, model.source);
        } else {
            statement.bindNull(start + 3);
        }
        if (model.pub_time != null) {
            statement.bindString(start + 4, model.pub_time);
        } else {
            statement.bindNull(start + 4);
        }
        if (model.mutiImg != null) {
            statement.bindString(start + 5, model.mutiImg);
        } else {
            statement.bindNull(start + 5);
        }
        // readed binds as 1 or 0 to match its INTEGER column.
        statement.bindLong(start + 6, model.readed ? 1 : 0);
        if (model.img != null) {
            statement.bindString(start + 7, model.img);
        } else {
            statement.bindNull(start + 7);
        }
        if (model.commendNum != null) {
            statement.bindString(start + 8, model.commendNum);
        } else {
            statement.bindNull(start + 8);
        }
        // The long fields bind directly; a primitive can't be null, so they need no NULL branch.
        statement.bindLong(start + 9, model.created_time);
        statement.bindLong(start + 10, model.insertTime);
        statement.bindLong(start + 11, model.isRefresh ? 1 : 0);
        if (model.content != null) {
            statement.bindString(start + 12, model.content);
        } else {
            statement.bindNull(start + 12);
        }
        if (model.tags != null) {
            statement.bindString(start + 13, model.tags);
        } else {
            statement.bindNull(start + 13);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, News model) {
        // id takes placeholder 1, and calling with start 1 shifts the other columns to
        // placeholders 2 to 14, matching the fourteen placeholders of getCompiledStatementQuery.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id so SQLite assigns it; the thirteen placeholders line up with
        // bindToInsertStatement called with start 0.
        return "INSERT INTO `News`(`_id`,`title`,`source`,`pub_time`,`mutiImg`,`readed`,`img`,`commendNum`,`created_time`,`insertTime`,`isRefresh`,`content`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes id as the first of fourteen columns, in the order bindToStatement binds them.
        return "INSERT INTO `News`(`id`,`_id`,`title`,`source`,`pub_time`,`mutiImg`,`readed`,`img`,`commendNum`,`created_time`,`insertTime`,`isRefresh`,`content`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after a row is deleted; IF
        // NOT EXISTS lets the statement run again on an existing database without an error.
        return "CREATE TABLE IF NOT EXISTS `News`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`_id` TEXT,`title` TEXT,`source` TEXT,`pub_time` TEXT,`mutiImg` TEXT,`readed` INTEGER,`img` TEXT,`commendNum` TEXT,`created_time` INTEGER,`insertTime` INTEGER,`isRefresh` INTEGER,`content` TEXT,`tags` TEXT);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, News model) {
        // Each column is looked up by name, so the cursor may hold the columns in any order or
        // only some of them. A column that is absent (index -1) or NULL sets the field to 0, false
        // or null, overwriting whatever the model held before.
        int index_id = cursor.getColumnIndex("id");
        if (index_id == -1 || cursor.isNull(index_id)) {
            model.id = 0;
        } else {
            model.id = cursor.getLong(index_id);
        }
        int index__id = cursor.getColumnIndex("_id");
        if (index__id == -1 || cursor.isNull(index__id)) {
            model._id = null;
        } else {
            model._id = cursor.getString(index__id);
        }
        int index_title = cursor.getColumnIndex("title");
        if (index_title == -1 || cursor.isNull(index_title)) {
            model.title = null;
        } else {
            model.title = cursor.getString(index_title);
        }
        int index_source = cursor.getColumnIndex("source");
        if (index_source == -1 || cursor.isNull(index_source)) {
            model.source = null;
        } else {
            model.source = cursor.getString(index_source);
        }
        int index_pub_time = cursor.getColumnIndex("pub_time");
        if (index_pub_time == -1 || cursor.isNull(index_pub_time)) {
            model.pub_time = null;
        } else {
            model.pub_time = cursor.getString(index_pub_time);
        }
        int index_mutiImg = cursor.getColumnIndex("mutiImg");
        if (index_mutiImg == -1 || cursor.isNull(index_mutiImg)) {
            model.mutiImg = null;
        } else {
            model.mutiImg = cursor.getString(index_mutiImg);
        }
        int index_readed = cursor.getColumnIndex("readed");
        if (index_readed == -1 || cursor.isNull(index_readed)) {
            model.readed = false;
        } else {
            // Only a stored 1 reads as true; 0 or any other number reads as false, so a stored 2
            // loads as false.
            model.readed = cursor.getInt(index_readed) == 1;
        }
        int index_img = cursor.getColumnIndex("img");
        if (index_img == -1 || cursor.isNull(index_img)) {
            model.img = null;
        } else {
            model.img = cursor.getString(index_img);
        }
        int index_commendNum = cursor.getColumnIndex("commendNum");
        if (index_commendNum == -1 || cursor.isNull(index_commendNum)) {
            model.commendNum = null;
        } else {
            model.commendNum = cursor.getString(index_commendNum);
        }
        int index_created_time = cursor.getColumnIndex("created_time");
        if (index_created_time == -1 || cursor.isNull(index_created_time)) {
            model.created_time = 0;
        } else {
            model.created_time = cursor.getLong(index_created_time);
        }
        int index_insertTime = cursor.getColumnIndex("insertTime");
        if (index_insertTime == -1 || cursor.isNull(index_insertTime)) {
            model.insertTime = 0;
        } else {
            model.insertTime = cursor.getLong(index_insertTime);
        }
        int index_isRefresh = cursor.getColumnIndex("isRefresh");
        if (index_isRefresh == -1 || cursor.isNull(index_isRefresh)) {
            model.isRefresh = false;
        } else {
            model.isRefresh = cursor.getInt(index_isRefresh) == 1;
        }
        int index_content = cursor.getColumnIndex("content");
        if (index_content == -1 || cursor.isNull(index_content)) {
            model.content = null;
        } else {
            model.content = cursor.getString(index_content);
        }
        int index_tags = cursor.getColumnIndex("tags");
        if (index_tags == -1 || cursor.isNull(index_tags)) {
            model.tags = null;
        } else {
            model.tags = cursor.getString(index_tags);
        }
    }

    @Override
    public final boolean exists(News model, DatabaseWrapper wrapper) {
        // A model whose id is 0 or negative counts as unsaved and returns false without touching
        // the database; otherwise one count query by primary key decides.
        return model.id > 0
                && SQLite.selectCountOf()
                .from(News.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(News model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Matches on id alone, the table's single key column.
        clause.and(id.eq(model.id));
        return clause;
    }

    public News_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        // holder is not used; only the database definition is passed on to ModelAdapter.
        super(databaseDefinition);

    }

    @Override
    public final News newInstance() {
        // loadFromCursor then sets every column field of this fresh instance from the row.
        return new News();
    }
}
