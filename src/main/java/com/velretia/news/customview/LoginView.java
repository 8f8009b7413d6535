/*
 * Callbacks a view implements to show and hide a progress dialog and to receive the response or
 * the Throwable for password login, Thrid login and binding.
 */
package com.velretia.news.customview;

import com.velretia.model.net.response.BindThridResp;
import com.velretia.model.net.response.LoginResp;

public interface LoginView {
    void showProgressDialog();

    void hideProgressDialog();

    void loginPasswordResult(LoginResp loginResp);

    void loginPasswordError(Throwable e);

    void loginThridResult(LoginResp loginResp);

    void loginThridError(Throwable e);

    void bindResult(BindThridResp bindThridResp);

    void bindError(Throwable e);


}
