/*
 * Holds a RegistNextView but makes no requests, and onDestroy is overridden to do nothing.
 */
package com.velretia.news.presenter;

import com.velretia.news.ui.views.RegistNextView;

public class RegistNextPresenter extends Presenter{
    private RegistNextView view;


    public RegistNextPresenter(RegistNextView view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
    }
}
