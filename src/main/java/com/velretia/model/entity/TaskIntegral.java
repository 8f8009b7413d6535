/*
 * Per-task points: operation_en names the task, daily_value is today's points and max_value is the
 * daily cap, all read-only.
 */
package com.velretia.model.entity;

import java.io.Serializable;

/**
 * 任务积分: 今日已得/每日上限
 */
public class TaskIntegral implements Serializable {
    private String operation_en;
    private int daily_value;
    private int max_value;

    public String getOperation_en() {
        return operation_en;
    }

    public int getDaily_value() {
        return daily_value;
    }

    public int getMax_value() {
        return max_value;
    }
}
