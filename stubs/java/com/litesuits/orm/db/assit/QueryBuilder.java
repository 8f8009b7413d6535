package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for LiteOrm (not served here), written from this project's callers: a SELECT over the
 * table of one entity class. Column names are the entity's field names.
 */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String where;
    private final List<Object> whereArgs = new ArrayList<>();
    private String orderBy;
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public QueryBuilder<T> where(String where, Object[] whereArgs) {
        this.where = where;
        this.whereArgs.clear();
        this.whereArgs.addAll(Arrays.asList(whereArgs));
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where = (where == null ? "" : where + " AND ") + column + " = ?";
        whereArgs.add(value);
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy = (orderBy == null ? "" : orderBy + ", ") + column + " DESC";
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + ", " + length;
        return this;
    }

    public String createSql(boolean count) {
        StringBuilder sql = new StringBuilder("SELECT ").append(count ? "COUNT(*)" : "*")
                .append(" FROM ").append(TableInfo.of(queryClass).name);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (!count && orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (!count && limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return toStrings(whereArgs.toArray());
    }

    static String[] toStrings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }
}
