/*
 * Keeps one helper, one writable database and one instance in static fields. getInstance creates
 * all three on the first call or after a close, and close tears them down again. close expects
 * getInstance to have been called since the last close, since it dereferences mSQLHelp and
 * mSQLiteDatabase without checks.
 */
package com.velretia.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {
    private static DBHelper mSQLHelp;
    private static SQLiteDatabase mSQLiteDatabase;
    private static DBUtil mInstance;
    private Context mContext;

    /**
     * The constructor writes the static fields, so building one directly also replaces the shared
     * database.
     */
    public DBUtil(Context context) {
        this.mContext = context;
        this.mSQLHelp = new DBHelper(this.mContext);
        this.mSQLiteDatabase = this.mSQLHelp.getWritableDatabase();
    }

    /**
     * 获得数据库实例
     */

    public static DBUtil getInstance(Context context) {
        // While an instance exists, the context passed in is ignored.
        if (mInstance == null) {
            mInstance = new DBUtil(context);
        }
        return mInstance;
    }

    /**
     * 关闭数据库
     */

    public static void close() {
        mSQLHelp.close();
        mSQLHelp = null;
        mSQLiteDatabase.close();
        mSQLiteDatabase = null;
        mInstance = null;
    }

    /**
     * 插入数据
     */
    public long insertData(String dbName, ContentValues result) {
        return mSQLiteDatabase.insert(dbName, null, result);
    }

    /**
     * 更新数据
     */
    public int updateData(String dbName, ContentValues result, String where, String[] att) {
        return mSQLiteDatabase.update(dbName, result, where, att);
    }

    /**
     * 查询
     */
    public Cursor queryData(String dbName, String where, String[] select) {
        // Returns all columns of the matching rows; the caller owns the cursor.
        Cursor rtn = mSQLiteDatabase.query(false, dbName, null, where,
                select, null, null, null, null);
        return rtn;
    }

    /**
     * 查询
     */
    public Cursor queryData() {
        // Returns every row and column of article_record.
        Cursor result = mSQLiteDatabase.query(DBHelper.TABLE_ARTICLE_RECORD, null, null,
                null, null, null, null);
        return result;
    }

}
