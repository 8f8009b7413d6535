/*
 * Keeps a logged-in tuku User in its own private preferences file, using the same
 * flag-plus-serialized-user layout as the other login stores. savePicUrl changes only the head
 * image URL by decoding the stored user, setting the URL and saving the user back. getUserInfo
 * decodes the user, isLogin reads the flag and clearUserInfo empties the file.
 */
package com.velretia.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.velretia.news.CustomApplication;
import com.velretia.tukumodel.entity.User;

public class TukuSpUtil {
	public static final String SP_TUKU_LOGIN_INFO = "news_sp_tuku_login_info";
	public static final String SP_KEY_TUKU_ISLOGIN = "news_sp_tuku_islogin";

	public static void saveUserInfo(User user){
		SharedPreferences preferences = CustomApplication.getContext().getSharedPreferences(
                SP_TUKU_LOGIN_INFO,  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SP_KEY_TUKU_ISLOGIN, true);
		editor.putString("user", SerializeUtil.encode(user));
		editor.commit();
	}

	public static boolean isLogin(){
		return CustomApplication.getContext().getSharedPreferences(
                SP_TUKU_LOGIN_INFO, Context.MODE_PRIVATE).getBoolean(SP_KEY_TUKU_ISLOGIN, false);
	}
	
	public static void savePicUrl(String picUrl){
		String userStr = CustomApplication.getContext().getSharedPreferences(SP_TUKU_LOGIN_INFO,
                Context.MODE_PRIVATE).getString("user", "");
		Log.i("http", "getUserInfo = "+userStr);
		// Does nothing when no user is stored, so a picture URL given before login is not kept.
		if(!TextUtils.isEmpty(userStr)){
			User user = (User)SerializeUtil.decode(userStr);
			user.setHeadImgUrl(picUrl);
			// Goes through saveUserInfo, which also sets the login flag to true again.
			saveUserInfo(user);
		}
	}
	
	public static User getUserInfo(){
		String userStr = CustomApplication.getContext().getSharedPreferences(SP_TUKU_LOGIN_INFO,
				Context.MODE_PRIVATE).getString("user", "");
		Log.i("http", "getUserInfo = "+userStr);
		// Null when nothing is stored or after clearUserInfo.
		if(TextUtils.isEmpty(userStr)){
			return null;
		}else{
			User user = (User)SerializeUtil.decode(userStr);
			return user;
		}
	}

	public static void clearUserInfo(){
		SharedPreferences preferences = CustomApplication.getContext().getSharedPreferences(
                SP_TUKU_LOGIN_INFO,  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
}
