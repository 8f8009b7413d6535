package com.litesuits.orm.db.enums;

/**
 * Replacement for LiteOrm (not served here), written from this project's callers: AUTO_INCREMENT
 * keys are given by the database when the field holds 0, BY_MYSELF keys are set by the code.
 */
public enum AssignType {
    AUTO_INCREMENT,
    BY_MYSELF
}
