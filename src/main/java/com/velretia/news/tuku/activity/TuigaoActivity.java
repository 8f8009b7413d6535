/*
 * Shows a paged list of TukuItem entries from TukuTuigaoPresenter. Pull-to-refresh reloads the
 * first page, and scrolling until the last row is fully visible fetches the next page. The
 * presenter reports the first page through initResult or initError and later pages through
 * loadMoreResult or loadMoreError. It also drives the refresh spinner through showProgress and
 * hideProgress. hasNext, nextUrl and isLoading are the shared paging state: each successful answer
 * replaces the first two, and isLoading keeps a second next-page request from starting while one
 * is running. Tapping an item opens OnlinePhotoPageActivity with that item's picture url.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.adapter.BaseRecyclerAdapter;
import com.velretia.news.tuku.adapter.TukuAdapter;
import com.velretia.news.tuku.presnter.TukuTuigaoPresenter;
import com.velretia.news.tuku.view.TukuShenheView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuItem;
import com.velretia.tukumodel.net.response.TukuResp;

import java.util.List;

public class TuigaoActivity extends BaseActivity implements TukuShenheView {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private TukuTuigaoPresenter presenter;
    private TukuAdapter adapter;
    /**
     * Copied from the last successful answer. Only the value 1 lets scrolling request another
     * page.
     */
    private int hasNext;
    /**
     * Next-page address from the last successful answer. An empty or null value makes loadMore do
     * nothing.
     */
    private String nextUrl;
    /**
     * Set just before a next-page request and cleared in both loadMore callbacks, so the many
     * scroll events fired during a request do not start another one.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuigao);
        setTitle("退稿");
        presenter = new TukuTuigaoPresenter(this);
        adapter = new TukuAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int endCompletelyPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // More is loaded only when the very last adapter row is completely visible. With
                // 10 rows, that is position 9.
                if (!isLoading && hasNext == 1 && endCompletelyPosition == adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuItem>() {
            @Override
            public void onItemClick(View view, int position, TukuItem model) {
                String detailUrl = model.getPic_url();
                Intent intent = new Intent(TuigaoActivity.this, OnlinePhotoPageActivity.class);
                // The picture url is passed under the extra key "url".
                intent.putExtra("url", detailUrl);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, TukuItem model) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first page. initResult replaces the rows only when that
                // page is non-empty, so an empty first page leaves the old rows shown.
                presenter.init();
            }
        });
        presenter.init();
    }

    private void loadMore() {
        // With an empty nextUrl, isLoading stays false and nothing is requested, even when hasNext
        // is 1.
        if (!TextUtils.isEmpty(nextUrl)) {
            isLoading = true;
            presenter.loadMore(nextUrl);
        }
    }

    @Override
    public void initResult(TukuResp tukuResp) {
        switch (tukuResp.getError()) {
            case 0:
                // A first-page answer also resets the paging state, so a refresh restarts paging
                // from its own next address.
                hasNext = tukuResp.getHasNext();
                nextUrl = tukuResp.getNextUrl();
                List<TukuItem> tukuItemList = tukuResp.getData();
                if (tukuItemList != null && !tukuItemList.isEmpty()) {
                    adapter.setDatas(tukuItemList);
                }
                break;
            default:
                Toast.makeText(this, tukuResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // The spinner stops whatever the error code was.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initError(Throwable tr) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreResult(TukuResp tukuResp) {
        switch (tukuResp.getError()) {
            case 0:
                hasNext = tukuResp.getHasNext();
                nextUrl = tukuResp.getNextUrl();
                List<TukuItem> tukuItemList = tukuResp.getData();
                if (tukuItemList != null && !tukuItemList.isEmpty()) {
                    // Appends to the rows already shown instead of replacing them.
                    adapter.addDatas(tukuItemList);
                }
                break;
            default:
                Toast.makeText(this, tukuResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared for every error code, so the next scroll to the end can try again.
        isLoading = false;
    }

    @Override
    public void loadMoreError(Throwable tr) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
        isLoading = false;
    }

    @Override
    public void showProgress() {
        // Checking the current refreshing state first makes repeated show or hide calls harmless.
        if (null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
    }
}
