/*
 * Loads the video list from a VideoModel and shows it in a VideoListView, with a progress
 * indicator around the request. The indicator is shown in onStart, which runs before the request
 * begins. It is hidden on completion or on error, so whichever terminal event arrives, the view
 * ends up without it. Results go to getVideoListResult and failures to getVideoListError.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.VideoModel;
import com.velretia.model.net.response.VideoListResp;
import com.velretia.news.ui.views.VideoListView;

import rx.Subscriber;
import rx.Subscription;

public class VideoListPresenter extends Presenter {

    private VideoListView view;
    private VideoModel videoModel;

    public VideoListPresenter(VideoListView view) {
        this.view = view;
        videoModel = new VideoModel();
    }

    public void getVideoList() {
        Subscription sub = videoModel.getVideoList()
                .subscribe(new Subscriber<VideoListResp>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        view.showProgress();
                    }

                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides progress before reporting the error, because onCompleted will not
                        // also run after an error.
                        view.hideProgress();
                        view.getVideoListError(e);
                    }

                    @Override
                    public void onNext(VideoListResp videoListResp) {
                        view.getVideoListResult(videoListResp);
                    }
                });
        addSubscription(sub);
    }


}
