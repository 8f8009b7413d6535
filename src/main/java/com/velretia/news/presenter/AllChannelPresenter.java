/*
 * Loads and saves news channel lists through an AppSettingsModel and reports back to an
 * AllChannelView. Each method subscribes to one model Observable and sends onNext to the view's
 * ...Result method and onError to its ...Error method. It then registers the Subscription with
 * addSubscription. Saving is guarded so that nothing is sent for a missing or empty list.
 */
package com.velretia.news.presenter;

import com.velretia.model.entity.Channel;
import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.net.response.AllChannelResp;
import com.velretia.model.net.response.SelectChannelResp;
import com.velretia.news.ui.views.AllChannelView;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class AllChannelPresenter extends Presenter {

    private AllChannelView view;
    private AppSettingsModel appSettingsModel;

    public AllChannelPresenter(AllChannelView view){
        this.view = view;
        appSettingsModel = new AppSettingsModel();
    }

    /**
     * Fetches only the chosen channels, as a SelectChannelResp, apart from getAllChannel, so the
     * view can ask for either list on its own.
     */
    public void getSelectChannel(){
        Subscription subscribe = appSettingsModel.getSelectChannels().subscribe(new Subscriber<SelectChannelResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.getSelectChannelError(e);
            }

            @Override
            public void onNext(SelectChannelResp selectChannelResp) {
                view.getSelectChannelResult(selectChannelResp);
            }
        });
        addSubscription(subscribe);
    }

    public void getAllChannel(){
        Subscription subscribe = appSettingsModel.getAllChannel().subscribe(new Subscriber<AllChannelResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.getAllChannelError(e);
            }

            @Override
            public void onNext(AllChannelResp allChannelResp) {
                view.getAllChannelResult(allChannelResp);
            }
        });
        addSubscription(subscribe);
    }

    /**
     * The save reply is a SelectChannelResp, the same type getSelectChannel returns, so
     * setAllChannelResult receives the selection as it stands after saving.
     */
    public void setAllChannel(List<Channel> channelList){
        // For null or an empty list the method returns at once, with no request, no Subscription
        // and no view callback, so the view hears nothing; a list of one channel still goes
        // through.
        if(channelList == null || channelList.isEmpty()){
            return;
        }
        Subscription subscribe = appSettingsModel.setAllChannel(channelList).subscribe(new Subscriber<SelectChannelResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setAllChannelError(e);
            }

            @Override
            public void onNext(SelectChannelResp selectChannelResp) {
                view.setAllChannelResult(selectChannelResp);
            }
        });
        addSubscription(subscribe);
    }
}
