/*
 * Revenue figures as ints: the total earned and the part already used.
 */
package com.velretia.tukumodel.entity;

/**
 * 收益明细
 */
public class TixianDetail {
    private int total_revenue;
    private int used_revenue;

    public int getTotal_revenue() {
        return total_revenue;
    }

    public int getUsed_revenue() {
        return used_revenue;
    }
}
