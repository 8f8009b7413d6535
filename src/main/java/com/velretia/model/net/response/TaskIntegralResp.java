/*
 * Response for the task list, holding a list of TaskIntegral entries; the getter returns the
 * stored list reference, not a copy.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.TaskIntegral;

import java.util.List;

/**
 * 任务列表接口
 */

public class TaskIntegralResp extends BaseResp {

    /**
     * data
     */
    private List<TaskIntegral> data;

    public List<TaskIntegral> getData() {
        return data;
    }

    public void setData(List<TaskIntegral> data) {
        this.data = data;
    }
}
