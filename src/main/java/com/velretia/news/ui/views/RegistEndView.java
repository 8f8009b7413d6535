/*
 * Callbacks for registering and binding a user, each with an error method, plus progress dialog
 * toggles.
 */
package com.velretia.news.ui.views;

import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.RegistResponse;

public interface RegistEndView {
    void registResult(RegistResponse resp);
    void registError(Throwable t);

    void bindUserResult(BindThridResp resp);
    void bindUserError(Throwable t);

    void showProgressDialog();
    void hideProgressDialog();
}
