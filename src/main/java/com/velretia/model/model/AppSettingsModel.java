/*
 * Turns app-settings and channel operations into form bodies and passes them to the SettingsApi
 * service from RetrofitUtil. Apart from scheduling, it returns each Observable unchanged. Nothing
 * is sent until a subscriber arrives, because Retrofit's RxJava adapter defers the call.
 * setAllChannel and setAllChannelImmediate share channelsBody, so they send the same field and
 * differ only in the threads they use.
 */
package com.velretia.model.model;

import com.velretia.model.api.SettingsApi;
import com.velretia.model.entity.Channel;
import com.velretia.model.net.RetrofitUtil;
import com.velretia.model.net.request.AppSettingsReq;
import com.velretia.model.net.response.AllChannelResp;
import com.velretia.model.net.response.AppSettingResp;
import com.velretia.model.net.response.SelectChannelResp;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps SettingsApi; requests run on the IO scheduler and results arrive on the main thread.
 */
public class AppSettingsModel {
    private SettingsApi settingsApi;

    public AppSettingsModel() {
        // createApi reads the Retrofit stored by RetrofitUtil.init, so init must run before any
        // model is built, or this throws NullPointerException.
        settingsApi = RetrofitUtil.createApi(SettingsApi.class);
    }

    /**
     * 获取app设置信息
     */
    public Observable<AppSettingResp> getAppSettings(AppSettingsReq appSettingsReq) {
        // FormBody.Builder.add rejects a null value with NullPointerException, so both getters
        // must return non-null strings; an empty string is sent as an empty field.
        RequestBody requestBody = new FormBody.Builder()
                .add("v_app", appSettingsReq.getV_app())
                .add("v_channel", appSettingsReq.getV_channel())
                .build();
        return settingsApi.getAppSettings(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 用户展示的栏目
     */
    public Observable<SelectChannelResp> getSelectChannels() {
        return settingsApi.getSelectChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 获取所有的栏目
     */
    public Observable<AllChannelResp> getAllChannel() {
        return settingsApi.getAllChannel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 添加栏目
     */
    public Observable<SelectChannelResp> addChannel(String channelId) {
        RequestBody requestBody = new FormBody.Builder()
                .add("channelID", channelId)
                .build();
        return settingsApi.addChannel(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 创建订阅
     */
    public Observable<SelectChannelResp> setAllChannel(List<Channel> channels) {
        return settingsApi.setAllChannel(channelsBody(channels))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 创建订阅；立即订阅，不切换线程（在后台服务中调用）
     */
    public Observable<SelectChannelResp> setAllChannelImmediate(List<Channel> channels) {
        return settingsApi.setAllChannel(channelsBody(channels))
                .subscribeOn(Schedulers.immediate());
    }

    /**
     * The channel ids in list order, comma separated, e.g. channels "3" and "7" send
     * channels=3,7.
     */
    private RequestBody channelsBody(List<Channel> channels) {
        // The length check puts a comma only between ids; an empty list sends channels with an
        // empty value, and a null list throws NullPointerException in the loop.
        StringBuilder ids = new StringBuilder();
        for (Channel channel : channels) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(channel.getId());
        }
        return new FormBody.Builder()
                .add("channels", ids.toString())
                .build();
    }
}
