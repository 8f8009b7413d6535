/*
 * Central string constants shared across the app: SharedPreferences file names and keys, action
 * identifiers, extra keys, exchange types and server endpoints, plus a nested Config whose
 * DEVELOPER_MODE is a compile-time false, so changing it needs a rebuild. The SP values are the
 * names actually written to storage, so changing a value leaves previously saved data under the
 * old name. Some fields name a whole file and others a key inside one; for example,
 * SP_USER_LOGIN_INFO is a file that holds SP_KEY_ISLOGIN.
 */
package com.velretia.news.util;

public class Constants {
	
	/**
	 * Shared Preferences
	 */
	public static final String SP_USER_LOGIN_INFO = "yxnews_sp_user_login_info";
	public static final String SP_KEY_OPENID = "sp_key_openid";	//openid
	public static final String SP_KEY_ACCEPT_PUSH = "sp_key_accept_push";	//是否接收推送
	/**
	 * SharePreferencesUtil.saveUserInfo writes this true, and logout clears the SP_USER_LOGIN_INFO
	 * file, so isLogin then falls back to false.
	 */
	public static final String SP_KEY_ISLOGIN = "yxnews_sp_key_is_login";	//是否登录
	public static final String SP_KEY_SWIDTH = "sp_key_swidth";	//屏幕宽度
	public static final String SP_KEY_SHEIGHT = "sp_key_sheight";	//屏幕高度
	public static final String SP_KEY_DENSITY = "sp_key_density";	//屏幕密度
	public static final String SP_KEY_SCALE_DENSITY = "sp_key_scale_density";	//屏幕scaled密度
	
	
	public static final String SP_LOGIN_ID = "sp_login_id";
	public static final String SP_LOGIN_TYPE = "sp_login_type";
	public static final String SP_LOGIN_ACTION = "sp_login_action";
	
	public static final String SP_USER = "sp_user";
	public static final String SP_PASSWORD = "sp_password";    // 密码
	public static final String SP_ISLOGIN = "sp_islogin";     // 是否登录
	public static final String SP_PHONE_PARAMS = "sp_phone_params";
	/**
	 * Used as a whole SharedPreferences file name, not as a key; SharePreferencesUtil stores the
	 * image host under the key "host" inside it.
	 */
	public static final String SP_IMAGE_HOST = "yxnews_sp_image_host";
	public static final String SP_PHONE = "sp_phone";    // 手机号码
	public static final String SP_SEND_MESSAGE = "yxnews_sp_send_message";
	/**
	 * SP_SENSITIVEWORDS names the file and SP_KEY_SENSITIVEWORDS the key inside it; that key holds
	 * the serialized String array that SensitiveWordsUtil falls back to.
	 */
	public static final String SP_SENSITIVEWORDS = "yxnews_sp_sensitivewords";
	public static final String SP_KEY_SENSITIVEWORDS = "yxnews_sp_key_sensitivewords";
	public static final String SP_KEY_SEND_MESSAGE_TIME = "yxnews_sp_key_send_message_time";
	public static final String SP_NAME_EXCHANGE_MSG = "sp_name_exchange_msg";
	
	public static final String SP_PUSH = "sp_push";//推送开关
	
	/**
	 * notification
	 */
	public static final String ACTION_PUSH_MSG = "actiong_push_message";
	/**
	 * Action identifiers are matched by their exact string value, so both sides must use the same
	 * constant; the mixed prefixes in the values are part of that identity, and editing one breaks
	 * the match.
	 */
	public static final String ACTION_BIND_PHONE_SUCCESS = "action_bind_phone_success";
	public static final String ACTION_SHARE_ARTICLE_SUCCESS = "share_article_success";
	public static final String ACTION_COMMENT_ARTICLE_SUCCESS = "news_action_comment_article_success";
	public static final String ACTION_BIND_WECHAT_TASK = "news_action_bind_wechat_task";
	public static final String ACTION_REGIST_SUCCESS = "actiong_regist_success";
	public static final String ACTION_SELECT_BANK = "select_bank";
	public static final String ACTION_SELECT_ZHIFUBAO = "select_zhifubao";
	public static final String ACTION_LOGIN_WECHAT = "login_wechat";
	public static final String ACTION_LOGOUT_SUCCESS = "yxnews_logout_success";
	public static final String ACTION_LOGIN_SUCCESS = "login_success";
	public static final String ACTION_UPLOAD_USERINFO = "upload_userinfo";
	public static final String ACTION_UPLOAD_IMG = "upload_img";
	public static final String ACTION_SELECT_MAIN = "yxnews_select_main";
	public static final String ACTION_REFRESH_NOTIC = "action_refresh_notic";
	public static final String ACTION_CHANGE_CHANNELS = "news_action_change_channels";
	public static final String ACTION_REQUEST_NOTIC = "request_notic";// 请求消息通知
	
	/**
	 * key
	 */
	public static final String KEY_CHANNEL_ID = "channel_id";
	public static final String KEY_ARTICLE_ID = "article_id";
	public static final String KEY_DB = "article_db";
	public static final String SP_SELECTED_CHANNELS = "yxnews_sp_selected_channels";
	
	/**
	 * exchange type
	 */
	public static final String EXCHANGE_TYPE = "exchange_type";
	public static final String EXCHANGE_TYPE_GIFT = "exchange_type_gift";
	public static final String EXCHANGE_TYPE_GOODS = "exchange_type_goods";
	
	/**
	 * exchange msg 
	 */
	public static final String SP_KEY_EXCHANGE_MSG_ADDRESS = "sp_key_exchange_msg_address";
	public static final String SP_KEY_EXCHANGE_MSG_NAME = "sp_key_exchange_msg_name";
	public static final String SP_KEY_EXCHANGE_MSG_PHONE = "sp_key_exchange_msg_phone";
	public static final String GOODS="goods";
	
	/**
	 * 配置信息 
	 */
	public static class Config{
		/**
		 * 开发者模式
		 */
		public static final boolean DEVELOPER_MODE = false;
	}	

    //服务器域名
    public static final String URL_BASE="http://test-api.example/v2/";
	/**
	 * URL_BASE above ends with a slash, so a relative path with no leading slash, such as
	 * URL_INTEGRAL_RULE, can be appended to it directly; the absolute addresses from here on are
	 * complete on their own.
	 */
	public static final String USER_DATA_URL = "http://user-api.example/index.php/base/";//个人资料 
	public static final String USER_LOGIN_URL = "http://user-api.example/user/login";//登陆
	public static final String USER_EXIT_URL = "http://user-api.example/user/loginout";//退出
	public static final String URL_DOWNLOAD = "http://news-api.example/version/download";//版本更新下载地址
	
	//积分规则(web端)
	public static final String URL_INTEGRAL_RULE="integral/rule_page";
	
	public static final String CHECK_UPDATA_URL = "http://comments-api.example/getlist.php?ac=version";// 检查版本
	
	/**
	 * Ends with "?", so query parameters are appended straight after it with no separator;
	 * HOT_COMMENTS_URL ends the same way.
	 */
	public static final String USER_AVATAR_URL = "http://avatar.example/avatar.php?";// 头像上传
	
	public static final String SEND_COMMENTS_URL = "http://comments-api.example/android.comment.post.php";// 发布评论
	/**
	 * Already carries a query string, so further parameters must be joined with "&", as with
	 * CHECK_UPDATA_URL and SEARCH_URL.
	 */
	public static final String COMMENTS_LIST_URL = "http://comments-api.example/android.comment.get.php?jsoncallback=&csid=1";// 评论列表
	public static final String HOT_COMMENTS_URL = "http://comments-api.example/android.comment.all.get.php?";
	public static final String SUPPORT_COMMENTS_URL = "http://comments-api.example/android.comment.dig.php";// (支持/反对)评论请求url
	public static final String SEARCH_URL = "http://comments-api.example/getlist.php?ac=search";// 搜索
	public static final String USER_REGISTER_URL = "http://user-api.example/user/register";// 注册
	public static final String ADD_FAVORITE_ARTICLE = "http://user-api.example/user/add_webarticle_favorite";// 收藏文章
	public static final String REMOVE_FAVORITE_ARTICLE = "http://user-api.example/user/del_webarticle_favorite";// 删除收藏文章
	/**
	 * Unlike the constants around them, these key names are not final, so any code can reassign
	 * them at runtime.
	 */
	public static String userTag = "userTag";
	public static String userName = "username";
	public static String userPassword = "password";
	public static String userUid = "UserId";
	public static String isLogin = "isLogin";
	public static String cookieKey = "globalauth";
	public static final String GET_FAVORITE_ARTICLE_LIST = "http://user-api.example/user/get_webarticle_favorite";// 获取收藏文章列表
	public static final String ADD_FAVORITE_COMMENT = "http://user-api.example/user/add_webcomment_favorite";// 收藏评论
	public static final String GET_FAVORITE_COMMENT_LIST = "http://user-api.example/user/get_webcomment_favorite";// 获取收藏评论列表
	public static final String REMOVE_FAVORITE_COMMENT = "http://user-api.example/user/del_webcomment_favorite";// 删除收藏评论
	public static final String UPDATE_USERINFO_URL = "http://user-api.example/user/update";// 修改用户信息
	
}
