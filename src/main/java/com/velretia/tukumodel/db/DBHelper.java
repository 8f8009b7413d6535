/*
 * Creates and opens the local SQLite database, which holds a single photo table storing raw bytes,
 * a bitmap blob and a time for each row.
 */
package com.velretia.tukumodel.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    // 图库相关
    public static final String TABLE_TUKU_PHOTO = "table_tukuphoto";
    // 定义数据库的版本号
    private static final int DATABASE_VERSION = 1;
    // 定义数据库名称
    private static final String DATABASE_NAME = "DB_yxnews_tuku.db";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        // These pass-through constructors let callers choose the file name and version themselves.
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DBHelper(Context context) {
        // This constructor fixes the file name and version 1, and it is the one DBUtil uses.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so the
        // table is built once per database file.
        createTableArticleRecord(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 创建图库照片表
     *
     * @param db
     */
    public void createTableArticleRecord(SQLiteDatabase db) {
        StringBuffer stringBuffer = new StringBuffer();

        // Square brackets quote the identifiers, and _id auto-increments, so inserts can leave it
        // out.
        stringBuffer.append("CREATE TABLE [" + TABLE_TUKU_PHOTO + "] (");
        stringBuffer.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        stringBuffer.append("[bytes] BLOB,");
        stringBuffer.append("[bitmap] BLOB,");
        stringBuffer.append("[time] LONG)");

        db.execSQL(stringBuffer.toString());
    }
}
