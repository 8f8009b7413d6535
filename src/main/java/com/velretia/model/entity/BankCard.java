/*
 * Withdrawal account with id, account and real_name from the server; type is the only field with a
 * setter.
 */
package com.velretia.model.entity;

/**
 * 提现账户; type 也用作列表的头/尾标记
 */
public class BankCard {
    private String id;
    private String account;
    private String real_name;
    private int type;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
