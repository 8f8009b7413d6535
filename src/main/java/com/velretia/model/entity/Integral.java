/*
 * Points total with an int sign-in flag, both read-only.
 */
package com.velretia.model.entity;

/**
 * 我的积分
 */
public class Integral {
    private int integral;
    /** 1: signed in today. */
    private int is_sign;

    public int getIntegral() {
        return integral;
    }

    public int getIs_sign() {
        return is_sign;
    }
}
