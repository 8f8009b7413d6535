/*
 * Shows a paged list of preferred-gallery theme items with pull-to-refresh, scroll-to-end paging
 * and a tap that opens the item's picture online. The presenter created in onCreateView performs
 * the requests and reports back through the YXTukuThemeView callbacks: initResult or initError for
 * the first page, loadMoreResult or loadMoreError for later ones. Those callbacks store hasNext
 * and nextUrl, and the scroll listener reads them together with isLoading to decide when to ask
 * for the next page. A pull-to-refresh restarts from the first page through presenter.init.
 */
package com.velretia.news.tuku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.activity.OnlinePhotoPageActivity;
import com.velretia.news.tuku.adapter.BaseRecyclerAdapter;
import com.velretia.news.tuku.adapter.TukuAdapter;
import com.velretia.news.tuku.presnter.YXTukuThemePresenter;
import com.velretia.news.tuku.view.YXTukuThemeView;
import com.velretia.tukumodel.entity.TukuItem;
import com.velretia.tukumodel.net.response.TukuResp;

import java.util.List;

/**
 * 优选图库专题
 */
public class YXTukuThemeFragment extends BaseFragment implements YXTukuThemeView {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private YXTukuThemePresenter presenter;
    private TukuAdapter adapter;
    /**
     * Set when a next-page request goes out and cleared by either load-more callback, so only one
     * page request is pending at a time.
     */
    private boolean isLoading;
    /**
     * Copied from each successful response; only the value 1 allows another page to be fetched.
     */
    private int hasNext;
    /**
     * Address of the next page, handed unchanged to presenter.loadMore.
     */
    private String nextUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_yxtuku_theme, container, false);

        ButterKnife.bind(this, rootView);

        presenter = new YXTukuThemePresenter(this);

        adapter = new TukuAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.init();
            }
        });

        //滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endCompletelyPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Requires the last adapter position to be completely visible, e.g. 30 items need
                // position 29 fully on screen, plus a reported next page and no pending request.
                if (!isLoading && hasNext == 1 &&endCompletelyPosition == adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuItem>() {
            @Override
            public void onItemClick(View view, int position, TukuItem model) {
                // The item's picture URL is passed under the extra key "url"; the receiving
                // activity has to read that key.
                String url = model.getPic_url();
                Intent in = new Intent(getActivity(), OnlinePhotoPageActivity.class);
                in.putExtra("url", url);
                startActivity(in);
            }

            @Override
            public void onItemLongClick(View view, int position, TukuItem model) {

            }
        });

        presenter.init();

        return rootView;
    }

    private void loadMore() {
        // An empty nextUrl sends nothing and leaves isLoading false, so a later scroll checks
        // again.
        if (!TextUtils.isEmpty(nextUrl)) {
            isLoading = true;
            presenter.loadMore(nextUrl);
        }
    }

    @Override
    public void initResult(TukuResp tukuResp) {
        // Success (code 0) swaps in the first page and refreshes paging state; other codes toast
        // the server message and keep the old state.
        switch (tukuResp.getError()) {
            case 0:
                hasNext = tukuResp.getHasNext();
                nextUrl = tukuResp.getNextUrl();
                List<TukuItem> list = tukuResp.getData();
                if (list != null && !list.isEmpty()) {
                    // A null or empty first page does not clear the items already shown.
                    adapter.setDatas(list);
                }
                break;
            default:
                Toast.makeText(getActivity(), tukuResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after both branches so the refresh spinner always stops after a first-page reply.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initError(Throwable throwable) {
        // Network failures show a fixed message and stop the spinner; paging state is left
        // unchanged.
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreResult(TukuResp tukuResp) {

        // Same code check as the first page, but a successful page is added to the end of the
        // list.
        switch (tukuResp.getError()) {
            case 0:
                hasNext = tukuResp.getHasNext();
                nextUrl = tukuResp.getNextUrl();
                List<TukuItem> list = tukuResp.getData();
                if (list != null && !list.isEmpty()) {
                    // For example, with 20 items shown and a further page of 10, the list grows to
                    // 30.
                    adapter.addDatas(list);
                }
                break;
            default:
                Toast.makeText(getActivity(), tukuResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Reset after every reply so a failed or empty page does not block further scroll loading.
        isLoading = false;
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        // A failed page is not retried automatically; the next scroll to the end requests it
        // again.
        isLoading = false;
    }

    @Override
    public void showProgress() {
        // Switches the spinner on only if it is off; the null check covers a call when the view is
        // not bound.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgress() {
        // Mirror of showProgress: switches the spinner off only while it is showing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
