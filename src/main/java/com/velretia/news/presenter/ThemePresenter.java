/*
 * Loads the theme list for a type id from an InteractionModel and drives a ThemeView, including
 * its progress indicator. The indicator is shown in onStart and hidden on either terminal event,
 * so it does not stay visible after success or failure.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.InteractionModel;
import com.velretia.model.net.response.ThemeResp;
import com.velretia.news.ui.views.ThemeView;

import rx.Subscriber;
import rx.Subscription;

public class ThemePresenter extends Presenter {

    private ThemeView view;
    private InteractionModel model;

    public ThemePresenter(ThemeView view) {
        this.view = view;
        model = new InteractionModel();
    }

    public void getThemeList(String typeId){
        Subscription sub = model.getThemeList(typeId)
                .subscribe(new Subscriber<ThemeResp>() {
                    // RxJava calls onStart before the subscription begins, so the indicator
                    // appears before any result can arrive.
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
                        // Progress is hidden here as well as in onCompleted, because onError and
                        // onCompleted are mutually exclusive and only one of them runs.
                        view.hideProgress();
                        view.getThemeListError(e);
                    }

                    @Override
                    public void onNext(ThemeResp themeResp) {
                        view.getThemeListResult(themeResp);
                    }
                });
        addSubscription(sub);
    }
}
