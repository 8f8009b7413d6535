/*
 * Stores app-wide user state in three private SharedPreferences files named in Constants. One
 * login file holds a flag and a serialized User, a second holds the image host, and a third holds
 * the serialized sensitive-word array. Every save commits synchronously, and reads fall back to
 * false, "" or null when nothing is stored.
 */
package com.velretia.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velretia.model.entity.User;
import com.velretia.news.CustomApplication;

/**
 * @Title: SharePreferencesUtil.java
 * @Description:YXNews 用户SP
 */
public class SharePreferencesUtil {
	
	/**
	 * Instance method that empties the same login file as the static logout; both remove the flag
	 * and the user together.
	 */
	public void clearUser(){
		SharedPreferences preferences = CustomApplication.getContext()
				.getSharedPreferences(Constants.SP_USER_LOGIN_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * 判断用户是否登录	
	 * 
	 */
	public static boolean isLogin(){
		// Reads only the flag; it does not check that a decodable user is stored alongside it.
		return CustomApplication.getContext().getSharedPreferences(
				Constants.SP_USER_LOGIN_INFO, Context.MODE_PRIVATE).getBoolean(Constants.SP_KEY_ISLOGIN, false);
	}
	
	/**
	 * 保存图片地址
	 * 
	 */
	public static void saveImageHost(String host){
		SharedPreferences p = CustomApplication.getContext().getSharedPreferences(
				Constants.SP_IMAGE_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putString("host", host);
		editor.commit();
	}
	
	/**
	 * 获取图片主机
	 * 
	 */
	public static String getImageHost(){
        // Returns "" until saveImageHost has run.
        return CustomApplication.getContext().getSharedPreferences(
                Constants.SP_IMAGE_HOST, Context.MODE_PRIVATE).getString("host", "");
    }
	
	/**
	 * 退出登录
	 * 
	 */
	public static void logout(){
		SharedPreferences preferences = CustomApplication.getContext().getSharedPreferences(
				Constants.SP_USER_LOGIN_INFO,  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * 保存用户登录信息
	 * @param user
	 */
	public static void saveUserInfo(User user){
		SharedPreferences preferences = CustomApplication.getContext().getSharedPreferences(
				Constants.SP_USER_LOGIN_INFO,  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The flag and the user share one editor, so the single commit writes both.
		editor.putBoolean(Constants.SP_KEY_ISLOGIN, true);
		editor.putString("user", SerializeUtil.encode(user));
		editor.commit();
	}
	
	/**
	 *  获取用户信息
	 * 
	 */
	public static User getUserInfo(){
		String userStr = CustomApplication.getContext().getSharedPreferences(Constants.SP_USER_LOGIN_INFO, Context.MODE_PRIVATE).getString("user", "");
		// Null when nothing is stored or after logout, and also when SerializeUtil.decode fails.
		if(TextUtils.isEmpty(userStr)){
			return null;
		}else{
			User user = (User)SerializeUtil.decode(userStr);
			return user;
		}
	}
	
	// 保存sensitivewords
	public static void saveSensitiveWords(String[] sw) {
		SharedPreferences preferences = CustomApplication.getContext()
				.getSharedPreferences(Constants.SP_SENSITIVEWORDS,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SP_KEY_SENSITIVEWORDS, SerializeUtil.encode(sw));
		editor.commit();
	}
	
	/**
	 * 获取SensitiveWords
	 * 
	 */
	public static String[] getSensitiveWords() {
		 String  swStr = CustomApplication.getContext().getSharedPreferences(Constants.SP_SENSITIVEWORDS, Context.MODE_PRIVATE)
				.getString(Constants.SP_KEY_SENSITIVEWORDS, "");
		 if (TextUtils.isEmpty(swStr)) {
				return null;
			} else {
				// The stored value must have been written by saveSensitiveWords, because the
				// result is cast to String[]; a failed decode gives null.
				String[] sw = (String[]) SerializeUtil.decode(swStr);
				return sw;
			
		}

	}

}
