/*
 * Application subclass that sets up process-wide state at start: it stores itself as a static
 * Context, initializes three Retrofit helpers, caches display metrics, registers sharing, starts
 * Umeng push registration and starts Bugly crash reporting. All shared values are static, so any
 * class can read the context, screen size, current user and current video player without an
 * Application reference. They read as null or 0 until onCreate has run.
 */
package com.velretia.news;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.velretia.model.ciku.net.CikuRetrofitUtil;
import com.velretia.model.entity.User;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.sharelib.CustomShare;
import com.velretia.tukumodel.net.TukuRetrofitUtil;
import com.velretia.video.NiceVideoPlayer;

public class CustomApplication extends Application {
    public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";
    public static final String APP_KEY_SINA = "YOUR_SINA_APP_KEY";

    /**
     * Set to this in onCreate; getContext returns null before that.
     */
    private static Context context;
    /**
     * Filled from DisplayMetrics by getDisplay_2: on a 1080 by 1920 pixel screen sWidth is 1080
     * and sHeight 1920; all four values stay 0 before onCreate.
     */
    public static int sWidth;
    public static int sHeight;
    public static float density;
    public static float scale;

    public static User user;

    /**
     * Public fields with static accessors; the setter and direct assignment change the same shared
     * value.
     */
    public static NiceVideoPlayer currentNice;
    public static FrameLayout currentVideoPlayer;

    public static NiceVideoPlayer getCurrentNice() {
        return currentNice;
    }

    public static void setCurrentNice(NiceVideoPlayer currentNice) {
        CustomApplication.currentNice = currentNice;
    }

    public static FrameLayout getCurrentVideoPlayer() {
        return currentVideoPlayer;
    }

    public static void setCurrentVideoPlayer(FrameLayout currentVideoPlayer) {
        CustomApplication.currentVideoPlayer = currentVideoPlayer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so getContext is non-null from here on.
        context = this;
        RetrofitUtil.init(this);
        CikuRetrofitUtil.init(this);

        TukuRetrofitUtil.init(this);

        getDisplay_2();

        initShare();

        initUmeng();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }

    public void initShare() {
        CustomShare.regist(this, APP_ID_WECHAT, APP_KEY_SINA);
    }


    private void getDisplay_2() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        sWidth = outMetrics.widthPixels;
        sHeight = outMetrics.heightPixels;
        density = outMetrics.density;
        scale = outMetrics.scaledDensity;
    }


    public static Context getContext() {
        return context;
    }

    public void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.i("deviceToken", "deviceToken = " + deviceToken);
                //注册成功会返回device token
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("deviceToken", "deviceToken = onfailure");
            }
        });
    }
}
