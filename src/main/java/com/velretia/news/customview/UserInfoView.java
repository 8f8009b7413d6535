/*
 * Result and error callbacks, one pair per request, for getting user info, changing the user image
 * and changing user info; each error method receives the Throwable.
 */
package com.velretia.news.customview;

import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.ModifyImageResp;
import com.velretia.model.net.response.UserInfoResp;

public interface UserInfoView {
    void getUserInfoReuslt(UserInfoResp userInfoResp);

    void getUserInfoError(Throwable e);

    void modifyImageReuslt(ModifyImageResp modifyImageResp);

    void modifyImageError(Throwable e);

    void modifyUserInfoResult(BaseResp baseResp);

    void modifyUserInfoError(Throwable e);

}
