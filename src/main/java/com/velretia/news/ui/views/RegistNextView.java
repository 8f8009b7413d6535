package com.velretia.news.ui.views;

import com.velretia.model.net.response.RegistResponse;

/**
 * Registering and binding both answer with the registration response.
 */
public interface RegistNextView {
    void registResult(RegistResponse resp);
    void registError(Throwable t);

    void bindResult(RegistResponse resp);
    void bindError(Throwable t);
}
