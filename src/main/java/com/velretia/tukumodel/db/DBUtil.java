/*
 * Keeps one shared writable handle to the DBHelper database in static fields and exposes thin
 * insert, update and query wrappers over it. getInstance creates the instance on first use. close
 * releases the helper and database and clears all the statics, so the next getInstance reopens
 * them.
 */
package com.velretia.tukumodel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {
    private static SQLiteDatabase mSQLiteDatabase;

    private static DBHelper mSQLHelp;
    private static DBUtil mInstance;
    private Context mContext;


    /**
     * Opening the writable database here may create the file and run DBHelper.onCreate.
     */
    public DBUtil(Context context) {
        this.mContext = context;
        mSQLHelp = new DBHelper(mContext);
        mSQLiteDatabase = mSQLHelp.getWritableDatabase();
    }

    public static DBUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBUtil(context);
        }
        return mInstance;
    }

    /**
     * After close, the wrappers must not be called until getInstance has run again, because the
     * database field is null.
     */
    public static void close() {
        mSQLHelp.close();
        mSQLHelp = null;

        mSQLiteDatabase.close();
        mSQLiteDatabase = null;

        mInstance = null;
    }

    public long insertData(String tableName, ContentValues args) {
        // Returns the new row id, or -1 when the insert fails.
        return mSQLiteDatabase.insert(tableName, null, args);
    }

    public int updateData(String tableName, ContentValues values, String where, String[] whereArgs) {
        // Returns the number of rows changed.
        return mSQLiteDatabase.update(tableName, values, where, whereArgs);
    }

    /**
     * 按条件查询表数据
     *
     * @param tableName
     * @param selection
     * @param selectionArgs
     * @return
     */
    public Cursor queryData(String tableName, String selection, String
            [] selectionArgs) {
        // Reads all columns with no grouping or ordering; the caller owns the returned cursor and
        // must close it.
        Cursor cursor = mSQLiteDatabase.query(false, tableName, null, selection, selectionArgs, null, null, null, null);
        return cursor;
    }

    public Cursor queryData() {
        Cursor cursor = mSQLiteDatabase.query(DBHelper.TABLE_TUKU_PHOTO, null, null, null, null, null, null);
        return cursor;
    }
}
