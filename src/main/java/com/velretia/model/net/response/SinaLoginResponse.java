/*
 * Holds a Sina Weibo user's id, idstr, name and avatar URL; unlike the other response classes it
 * does not extend BaseResp, so it has no error or msg, and every field has a setter.
 */
package com.velretia.model.net.response;

/**
 * 新浪微博用户信息
 */
public class SinaLoginResponse {
    private int id;
    private String idstr;
    private String name;
    private String profile_image_url;

    public void setId(int id) {
        this.id = id;
    }

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
