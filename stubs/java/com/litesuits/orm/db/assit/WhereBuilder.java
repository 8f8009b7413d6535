package com.litesuits.orm.db.assit;

/**
 * Replacement for LiteOrm (not served here), written from this project's callers: the rows of one
 * entity class that an update touches.
 */
public class WhereBuilder {
    public final Class<?> tableClass;
    public final String where;
    public final Object[] whereArgs;

    public WhereBuilder(Class<?> tableClass, String where, Object[] whereArgs) {
        this.tableClass = tableClass;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public String[] getArgs() {
        return QueryBuilder.toStrings(whereArgs);
    }
}
