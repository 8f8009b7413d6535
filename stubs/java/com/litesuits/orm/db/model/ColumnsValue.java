package com.litesuits.orm.db.model;

import java.util.Map;

/**
 * Replacement for LiteOrm (not served here), written from this project's callers: the new values of
 * an update, by column (field) name.
 */
public class ColumnsValue {
    public final Map<String, Object> map;

    public ColumnsValue(Map<String, Object> map) {
        this.map = map;
    }
}
