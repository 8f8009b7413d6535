package com.litesuits.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Replacement for LiteOrm (not served here), written from this project's callers: the SQLite
 * conflict clause of an update.
 */
public enum ConflictAlgorithm {
    Fail(SQLiteDatabase.CONFLICT_FAIL);

    public final int value;

    ConflictAlgorithm(int value) {
        this.value = value;
    }
}
