package com.velretia.news.ui.views;

import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.RegistResponse;

/**
 * Registering answers with the registration response, binding with the bind response.
 */
public interface RegistNextView {
    void registResult(RegistResponse resp);
    void registError(Throwable t);

    void bindResult(BindThridResp resp);
    void bindError(Throwable t);
}
