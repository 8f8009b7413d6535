/*
 * Persists one logged-in user of the ciku User type in its own private SharedPreferences file,
 * kept apart from the other login stores. saveUserInfo writes a login flag plus the user
 * serialized by SerializeUtil, getUserInfo decodes that user back, isLogin reads only the flag,
 * and clearUserInfo empties the whole file.
 */
package com.velretia.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velretia.model.ciku.entity.User;
import com.velretia.news.CustomApplication;

public class CikuSpUtil {

    public static final String SP_CIKU_LOGIN_INFO = "news_sp_ciku_login_info";
    public static final String SP_KEY_CIKU_ISLOGIN = "news_sp_ciku_islogin";

    public static void saveUserInfo(User user){
        SharedPreferences preferences = CustomApplication.getContext().getSharedPreferences(
                SP_CIKU_LOGIN_INFO,  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag and the user go through one editor, so the single commit below writes both
        // together.
        editor.putBoolean(SP_KEY_CIKU_ISLOGIN, true);
        editor.putString("user", SerializeUtil.encode(user));
        editor.commit();
    }

    public static boolean isLogin(){
        return CustomApplication.getContext().getSharedPreferences(
                SP_CIKU_LOGIN_INFO, Context.MODE_PRIVATE).getBoolean(SP_KEY_CIKU_ISLOGIN, false);
    }

    public static User getUserInfo(){
        String userStr = CustomApplication.getContext().getSharedPreferences(SP_CIKU_LOGIN_INFO,
                Context.MODE_PRIVATE).getString("user", "");
        // Returns null when nothing was saved or after clearUserInfo; a failed decode in
        // SerializeUtil also yields null.
        if(TextUtils.isEmpty(userStr)){
            return null;
        }else{
            User user = (User)SerializeUtil.decode(userStr);
            return user;
        }
    }

    public static void clearUserInfo(){
        SharedPreferences preferences = CustomApplication.getContext().getSharedPreferences(
                SP_CIKU_LOGIN_INFO,  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
