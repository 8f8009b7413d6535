/*
 * Shows a feed of selected articles, a banner plus a paged list, filled by
 * SelectFragmentPresenter. The feed address is read from the "home_url" preferences under "url".
 * On the first onCreateView and on pull-to-refresh, an empty address falls back to the presenter's
 * getData request. The channel-change broadcast rereads the address and reloads the feed from it.
 * Scrolling to the last row asks for the page at nextUrl. Replies arrive through the
 * SelectFragmentView callbacks, which keep hasMore and nextUrl for paging, while onResume and
 * onPause start and stop the adapter's turning.
 */
package com.velretia.news.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.model.entity.Feed;
import com.velretia.model.entity.SelectArticle;
import com.velretia.model.net.response.SelectResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.SelectFragmentPresenter;
import com.velretia.news.ui.activity.AllChannelActivity;
import com.velretia.news.ui.adapter.SelectAdapter;
import com.velretia.news.ui.views.SelectFragmentView;

import java.util.List;

public class SelectFragment extends BaseFragment implements SelectFragmentView {
    /**
     * Held in a static field, so every getInstance call after the first returns this same object.
     */
    private static SelectFragment selectFragment;
    @BindView(R.id.image_channel)
    ImageView imageChannel;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private SelectAdapter selectAdapter;
    private SelectFragmentPresenter presenter;
    private SharedPreferences sp;
    private String url;
    /**
     * Only 1 lets the scroll listener call loadMore.
     */
    private int hasMore;
    /**
     * Next page's address from the latest reply; null or empty makes loadMore send nothing.
     */
    private String nextUrl;
    private boolean isLoadingMore;
    private Receiver receiver;

    /**
     * Creates the fragment on the first call only; later calls return the same instance.
     */
    public static SelectFragment getInstance() {
        if (selectFragment == null) {
            selectFragment = new SelectFragment();
        }
        return selectFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select, container, false);
        ButterKnife.bind(this, rootView);
        sp = getActivity().getSharedPreferences("home_url", Context.MODE_PRIVATE);
        url = sp.getString("url", "");
        presenter = new SelectFragmentPresenter(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reread on each refresh, so an address saved after the view was built is picked
                // up.
                url = sp.getString("url", "");
                if (TextUtils.isEmpty(url)) {
                    presenter.getData();
                } else {
                    presenter.getSelectArticle(url);
                }
            }
        });
        selectAdapter = new SelectAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(selectAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endCompletelyPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Can fire on several scroll events before the reply updates nextUrl; loadMore
                // sends no second request while a page is loading.
                if (hasMore == 1 && endCompletelyPosition == selectAdapter.getItemCount() - 1) {
                    loadMore();  //加载更多
                }
            }
        });
        // First load makes the same choice as refresh: getData when no address is saved, otherwise
        // that address.
        if (TextUtils.isEmpty(url)) {
            presenter.getData();
        } else {
            presenter.getSelectArticle(url);
        }
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("news_action_change_channels");
        // Registered on every onCreateView and unregistered in onDestroyView, one to one.
        getActivity().registerReceiver(receiver, filter);
        return rootView;
    }

    @OnClick(R.id.image_channel)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_channel:
                startActivity(new Intent(getActivity(), AllChannelActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must stay paired with the registration in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // getInstance can hand out this same object again, so the flag is cleared to keep a later
        // view from starting with load-more blocked.
        isLoadingMore = false;
    }

    public void loadMore() {
        // Covers both repeated scroll events and the end of the feed: with nextUrl empty, nothing
        // is sent and the flag stays false.
        if (!isLoadingMore && !TextUtils.isEmpty(nextUrl)) {
            isLoadingMore = true;
            presenter.loadMore(nextUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onCreateView, hence the null check here and in onPause.
        if (selectAdapter != null) {
            selectAdapter.startTurning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (selectAdapter != null) {
            selectAdapter.stopTurning();
        }
    }

    @Override
    public void getDataResp(SelectResp selectResp) {
        switch (selectResp.getError()) {
            case 0:
                //成功
                hasMore = selectResp.getHasMore();
                nextUrl = selectResp.getNextUrl();
                List<SelectArticle> selectArticles = selectResp.getBanner();
                List<Feed> feeds = selectResp.getList();
                // Replaces both feed rows and banner items, since every call to this reply reloads
                // page one.
                selectAdapter.setDatas(feeds, selectArticles);
                break;
            default:
                Toast.makeText(getActivity(), selectResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every error code, so the refresh spinner stops whenever any reply arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getDataError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreSelectArticleResult(SelectResp selectResp) {
        // Cleared first so the next scroll can ask again; non-zero codes change nothing else and
        // show no message.
        isLoadingMore = false;
        switch (selectResp.getError()) {
            case 0:
                //成功
                hasMore = selectResp.getHasMore();
                nextUrl = selectResp.getNextUrl();
                List<Feed> feeds = selectResp.getList();
                // An empty page leaves the list unchanged, though hasMore and nextUrl above are
                // already updated.
                if (feeds != null && !feeds.isEmpty()) {
                    selectAdapter.addDatas(feeds);
                }
                break;
        }
    }

    @Override
    public void loadMoreSelectArticleError(Throwable throwable) {
        isLoadingMore = false;
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("news_action_change_channels")) {
                if (sp == null) {
                    sp = getActivity().getSharedPreferences("home_url", Context.MODE_PRIVATE);
                }
                // Rereads the address saved under "url" and reloads page one from it.
                url = sp.getString("url", "");
                presenter.getSelectArticle(url);
            }
        }
    }
}
