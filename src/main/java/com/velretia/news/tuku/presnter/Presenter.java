/*
 * Collects the RxJava subscriptions that subclasses start and cancels them together in onDestroy;
 * createApi just delegates to RetrofitUtil.
 */
package com.velretia.news.tuku.presnter;

import com.velretia.model.net.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class Presenter {
    /**
     * Grows by one entry per request and is never cleared, so it holds every subscription started
     * over the presenter's life.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    public <T>T createApi(Class<T> clz){
        return RetrofitUtil.createApi(clz);
    }

    public void addSubscription(Subscription subscription){
        subscriptions.add(subscription);
    }

    public void onDestroy(){
        if(!subscriptions.isEmpty()){
            for(int i=0;i<subscriptions.size();i++){
                if(!subscriptions.get(i).isUnsubscribed()){
                    subscriptions.get(i).unsubscribe();
                }
            }
        }
    }
}
