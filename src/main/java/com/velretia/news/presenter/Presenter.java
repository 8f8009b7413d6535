/*
 * Base class for the presenters. It keeps each subscription a subclass registers, cancels the ones
 * still active in onDestroy, and offers createApi as a pass-through to RetrofitUtil.createApi.
 */
package com.velretia.news.presenter;

import com.velretia.model.net.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class Presenter {
    private List<Subscription> subscriptions = new ArrayList<>();

    public <T> T createApi(Class<T> clazz) {
        return RetrofitUtil.createApi(clazz);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void onDestroy() {
        if (!subscriptions.isEmpty()) {
            for (int i = 0; i < subscriptions.size(); i++) {
                // Finished subscriptions are skipped, and entries remain in the list afterwards.
                if (!subscriptions.get(i).isUnsubscribed()) {
                    subscriptions.get(i).unsubscribe();
                }
            }
        }
    }
}
