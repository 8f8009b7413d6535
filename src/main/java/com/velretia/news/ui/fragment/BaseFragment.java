/*
 * Records pager visibility and calls lazyLoad whenever the page becomes visible. It also keeps one
 * spinner dialog per fragment for showProgressDialog and closeProgressDialog.
 */
package com.velretia.news.ui.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Loads lazily in a pager: a subclass sets isPrepared once its view exists and loads in lazyLoad
 * only while isVisible, keeping mHasLoadedOnce and mIsloadingOnce itself.
 */
public class BaseFragment extends Fragment {

    protected boolean isVisible;
    protected boolean isPrepared;
    protected boolean mHasLoadedOnce;
    protected boolean mIsloadingOnce;

    private ProgressDialog progressDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView, which is why subclasses also call lazyLoad
            // themselves once isPrepared is set.
            lazyLoad();
        }
    }

    public void lazyLoad() {
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            // Created on the first show and reused afterwards. Touches outside the dialog do not
            // cancel it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when the dialog was never created or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
