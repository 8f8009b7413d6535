/*
 * Opens DB_yxnews.db at version 1 through Android's SQLiteOpenHelper and, when the file is first
 * created, builds its one table, article_record. onUpgrade is empty, so raising DATABASE_VERSION
 * leaves existing tables and rows as they are.
 */
package com.velretia.model.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *sql帮助类
 */

public class DBHelper  extends  SQLiteOpenHelper{

    /**
     * 数据库名字
     */
    private static final String DATABASE_NAME = "DB_yxnews.db";
    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 文章记录表
     */
    public static final String TABLE_ARTICLE_RECORD = "article_record";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }
    /**
     * Fills in the fixed name and version; this is the constructor DBUtil calls.
     */
    public DBHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建收藏和未收藏和分享文章记录列表
        createTableArticleRecord(db);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 创建文章记录表
     */
    public void createTableArticleRecord(SQLiteDatabase db) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE [" + DBHelper.TABLE_ARTICLE_RECORD + "] (");
        // _id is the key that ArticleRecordDao.update matches on.
        stringBuffer.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        stringBuffer.append("[article_id] TEXT,");
        // SQLite has no real BOOLEAN type; the column takes numeric affinity and booleans from
        // ContentValues are stored as 1 or 0.
        stringBuffer.append("[iscollect] BOOLEAN,");//是否收藏
        stringBuffer.append("[issupport] BOOLEAN,");//是否赞过
        stringBuffer.append("[user_id] TEXT)");
        db.execSQL(stringBuffer.toString());
    }
}
