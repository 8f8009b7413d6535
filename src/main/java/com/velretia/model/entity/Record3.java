/*
 * Withdrawal record with account, amount, deal state and submit time, all kept as strings and
 * read-only.
 */
package com.velretia.model.entity;

/**
 * 提现记录
 */
public class Record3 {
    private String account;
    private String amount;
    private String is_deal;
    private String submit_time;

    public String getAccount() {
        return account;
    }

    public String getAmount() {
        return amount;
    }

    public String getIs_deal() {
        return is_deal;
    }

    public String getSubmit_time() {
        return submit_time;
    }
}
