/*
 * Callbacks for the task integral data or its load failure.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.TaskIntegralResp;

public interface TaskView {
    void getTaskIntegralResp(TaskIntegralResp resp);
    void getTaskIntegralError(Throwable t);
}
