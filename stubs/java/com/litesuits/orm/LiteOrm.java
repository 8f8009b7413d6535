package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.TableInfo;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * Replacement for LiteOrm (com.litesuits:orm, not served here), written from this project's
 * callers over android.database.sqlite: each entity class gets its table (see TableInfo) on first
 * use; rows are saved, queried, counted, updated and deleted. The cascade and single instances
 * behave alike (no relations are mapped).
 */
public class LiteOrm {
    private final SQLiteOpenHelper helper;
    private final Collection<Class<?>> created = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        // The version is fixed at 1 and upgrades do nothing, whereas LiteOrm takes the version and
        // an update listener from DataBaseConfig.
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    private synchronized TableInfo table(Class<?> clazz) {
        TableInfo table = TableInfo.of(clazz);
        // A table is created once per class per instance with CREATE TABLE IF NOT EXISTS. A field
        // added to an entity after its table exists therefore gets no column, whereas LiteOrm adds
        // new columns itself.
        if (created.add(clazz)) {
            helper.getWritableDatabase().execSQL(table.createSql());
        }
        return table;
    }

    /** Inserts the entity, or replaces the row with its key; returns the row id, -1 on failure. */
    public long save(Object entity) {
        TableInfo table = table(entity.getClass());
        SQLiteDatabase db = helper.getWritableDatabase();
        if (table.isNew(entity)) {
            long id = db.insert(table.name, null, table.toValues(entity, false));
            if (id != -1 && table.key != null) {
                table.setKey(entity, id);
            }
            return id;
        }
        return db.insertWithOnConflict(table.name, null, table.toValues(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves each entity in one transaction; returns how many were saved. */
    public int save(Collection<?> entities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (save(entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<>(clazz));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> clazz = builder.getQueryClass();
        TableInfo table = table(clazz);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(builder.createSql(false), builder.getArgs());
        try {
            while (cursor.moveToNext()) {
                list.add(table.read(cursor, clazz));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long queryCount(Class<?> clazz) {
        return queryCount(new QueryBuilder<>(clazz));
    }

    public long queryCount(QueryBuilder<?> builder) {
        table(builder.getQueryClass());
        Cursor cursor = helper.getReadableDatabase().rawQuery(builder.createSql(true), builder.getArgs());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Sets the given columns on the rows that the where clause selects; returns how many changed. */
    public int update(WhereBuilder where, ColumnsValue columns, ConflictAlgorithm conflict) {
        TableInfo table = table(where.tableClass);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : columns.map.entrySet()) {
            TableInfo.put(values, entry.getKey(), entry.getValue());
        }
        return helper.getWritableDatabase().updateWithOnConflict(table.name, values, where.where,
                where.getArgs(), conflict.value);
    }

    /** Deletes the row with the entity's key; returns how many rows went. */
    public int delete(Object entity) {
        TableInfo table = table(entity.getClass());
        return helper.getWritableDatabase().delete(table.name, table.key.getName() + " = ?",
                new String[]{table.keyValue(entity)});
    }

    public int delete(Collection<?> entities) {
        int count = 0;
        for (Object entity : entities) {
            count += delete(entity);
        }
        return count;
    }

    /** Deletes every row of the class's table. */
    public int delete(Class<?> clazz) {
        return helper.getWritableDatabase().delete(table(clazz).name, "1", null);
    }
}
