/*
 * Fetches task integral data from an IntegralModel and passes it to a TaskView. getTaskIntegral
 * subscribes once per call, forwards each TaskIntegralResp to getTaskIntegralResp and any error to
 * getTaskIntegralError, and registers the Subscription with the base Presenter.
 */
package com.velretia.news.presenter;

import com.velretia.model.model.IntegralModel;
import com.velretia.model.net.response.TaskIntegralResp;
import com.velretia.news.ui.views.TaskView;

import rx.Subscriber;
import rx.Subscription;

public class TaskPresenter extends Presenter {

    private TaskView view;
    private IntegralModel integralModel;


    public TaskPresenter(TaskView view) {
        this.view = view;
        integralModel = new IntegralModel();
    }

    public void getTaskIntegral() {
        Subscription sub = integralModel.getTaskIntegral()
                .subscribe(new Subscriber<TaskIntegralResp>() {
                    // Nothing happens on completion, so a stream that ends without a value leaves
                    // the view with no callback at all.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getTaskIntegralError(e);
                    }

                    @Override
                    public void onNext(TaskIntegralResp taskIntegralResp) {
                        view.getTaskIntegralResp(taskIntegralResp);
                    }
                });
        addSubscription(sub);
    }
}
