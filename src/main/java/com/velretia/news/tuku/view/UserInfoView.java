package com.velretia.news.tuku.view;

import com.velretia.tukumodel.net.response.UserInfoResp;

/**
 * Callbacks for fetching and uploading user info, each with an error path.
 */
public interface UserInfoView {
    void getUserInfoResult(UserInfoResp userInfoResp);
    void getUserInfoError(Throwable e);
    void uploadUserInfoResult(UserInfoResp userInfoResp);
    void uploadUserInfoError(Throwable e);
}
