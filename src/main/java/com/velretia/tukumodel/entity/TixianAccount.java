/*
 * A payout account: an int type code and the account string; only type has a setter.
 */
package com.velretia.tukumodel.entity;

/**
 * 提现账户
 */
public class TixianAccount {
    private int type;
    private String account;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }
}
