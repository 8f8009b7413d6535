/*
 * Shared string constants: one host address, a group of ACTION_ identifiers and a group of SP_
 * names.
 */
package com.velretia.model.ciku.api;

public class Constants {
    public static final String URL_HOST = "http://api.m.sm.cn";
    /**
     * These are compile-time constants, so their values are copied into every class that reads
     * them, and changing one needs all users recompiled.
     */
    public static final String ACTION_CROPIMAGE_RESULT = "news_ciku_action_cropimage_result";
    public static final String ACTION_CROPIMAGE_RESULT_ABST = "news_ciku_action_cropimage_result_abst";
    public static final String ACTION_CROPIMAGE_TUKU_USER_HEADER = "news_ciku_action_cropimage_tuku_user_header";
    public static final String ACTION_CROPIMAGE_TUKU_USER_IDCARD = "news_ciku_action_cropimage_tuku_user_idcard";
    public static final String ACTION_LOGIN_SUCCESS = "cikunews_action_login_success";
    public static final String ACTION_SELECT_ARTICLE_SUCCESS = "news_ciku_select_article_success";
    public static final String ACTION_UPDATE_LIST = "actiong_update_list";

    /**
     * Changing one of these values, not just a field name, changes the string every reader
     * receives, so anything already stored or sent under the old value would no longer match.
     */
    public static final String SP_USER_LOGIN_INFO = "cikunews_sp_user_login_info";
    public static final String SP_KEY_ISLOGIN = "cikunews_sp_key_islogin";
    public static final String SP_KEY_USER_NAME = "cikunews_sp_key_user_name";
    public static final String SP_KEY_USER_PASSWORD = "cikunews_sp_key_user_password";
    public static final String SP_KEY_USER_OPENID = "cikunews_sp_key_user_openid";
}
