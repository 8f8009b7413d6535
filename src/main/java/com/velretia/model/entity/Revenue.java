/*
 * Used revenue and balance, both as read-only strings.
 */
package com.velretia.model.entity;

/**
 * 收益
 */
public class Revenue {
    private String usedRevenue;
    private String balance;

    public String getUsedRevenue() {
        return usedRevenue;
    }

    public String getBalance() {
        return balance;
    }
}
