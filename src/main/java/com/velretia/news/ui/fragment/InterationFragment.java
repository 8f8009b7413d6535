/*
 * Shows topics in a spaced vertical list. onCreateView builds the list and asks ThemePresenter for
 * topics straight away, without going through lazyLoad, so the request repeats each time the view
 * is recreated. The presenter reports back through ThemeView: showProgress and hideProgress drive
 * BaseFragment's dialog, getThemeListResult fills the adapter or shows the server's message, and
 * getThemeListError shows a network-error toast.
 */
package com.velretia.news.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velretia.model.net.response.ThemeResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.ThemePresenter;
import com.velretia.news.ui.adapter.ThemeAdapter;
import com.velretia.news.ui.views.ThemeView;

/**
 * The interaction tab: the topics (type "0": of every type); a topic opens TopicActivity.
 */
public class InterationFragment extends BaseFragment implements ThemeView {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private ThemePresenter presenter;

    /**
     * A plain factory; the fragment takes no arguments.
     */
    public static InterationFragment getInstance() {
        return new InterationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_interation, container, false);
        ButterKnife.bind(this, rootView);
        adapter = new ThemeAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);
        presenter = new ThemePresenter(this);
        presenter.getThemeList("0");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its view was ever created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void getThemeListResult(ThemeResp resp) {
        // Only error 0 replaces the rows. Other codes keep the existing rows and show the server's
        // message.
        switch (resp.getError()) {
            case 0:
                adapter.setDatas(resp.getData());
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getThemeListError(Throwable t) {
        // A failed request leaves the current rows unchanged.
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        closeProgressDialog();
    }
}
