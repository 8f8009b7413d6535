package com.litesuits.orm.db;

import android.content.Context;

/**
 * Replacement for LiteOrm (not served here), written from this project's callers: which database
 * file a LiteOrm opens.
 */
public class DataBaseConfig {
    public final Context context;
    public final String dbName;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
