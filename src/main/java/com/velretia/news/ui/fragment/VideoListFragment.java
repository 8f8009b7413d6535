/*
 * Shows the video tab's list and plays its videos. When the view is created, it builds a
 * VideoAdapter inside a vertical RecyclerView and then asks a VideoListPresenter for the list. The
 * presenter answers through the VideoListView callbacks implemented here: error code 0 fills the
 * adapter, while any other code or a failed request shows a short toast. Playback goes through the
 * shared NiceVideoPlayerManager instance, which is paused when the tab is hidden and released when
 * the fragment is destroyed.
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

import com.velretia.model.net.response.VideoListResp;
import com.velretia.news.R;
import com.velretia.news.presenter.VideoListPresenter;
import com.velretia.news.ui.adapter.video.VideoAdapter;
import com.velretia.news.ui.views.VideoListView;
import com.velretia.video.NiceVideoPlayerManager;

/**
 * The video tab: the video list, each row with its own player (VideoAdapter). The playing video
 * pauses while the tab is hidden.
 */
public class VideoListFragment extends BaseFragment implements VideoListView {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private VideoAdapter adapter;
    private VideoListPresenter presenter;

    public static VideoListFragment getInstance() {
        return new VideoListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        ButterKnife.bind(this, rootView);
        // The adapter and layout manager are attached before the request at the end of this method
        // starts, so any result already has a list to fill.
        adapter = new VideoAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        presenter = new VideoListPresenter(this);
        presenter.getVideoList();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        // Guarded because onCreateView may never have run, which leaves presenter null.
        if (presenter != null) {
            // Lets the presenter clean up after the shared player has been released above.
            presenter.onDestroy();
        }
    }

    @Override
    public void getVideoListResult(VideoListResp resp) {
        // The server's error field picks the branch: 0 means success, and every other value shows
        // the server's own message.
        switch (resp.getError()) {
            case 0:
                // The rows come straight from the response data handed to the adapter.
                adapter.setmVideoList(resp.getData());
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getVideoListError(Throwable t) {
        // Covers failures with no server reply at all, so the only text available is a fixed one.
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
