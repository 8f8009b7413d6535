/*
 * Shows a paged list of picture items under review, titled "审核中", fed by TukuShenhePresenter. The
 * first load and every pull-to-refresh call presenter.init, whose result replaces the list.
 * Scrolling to the end calls presenter.loadMore with the server's nextUrl, and that result is
 * appended. The scroll listener and the callbacks share hasNext, nextUrl and isLoading. isLoading
 * is set before a page request and cleared on both its result and its error, so one page request
 * runs at a time. Tapping an item opens OnlinePhotoPageActivity with its picture URL.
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
import com.velretia.news.tuku.presnter.TukuShenhePresenter;
import com.velretia.news.tuku.view.TukuShenheView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuItem;
import com.velretia.tukumodel.net.response.TukuResp;

import java.util.List;

/**
 * 图库审核中
 */
public class ShenheActivity extends BaseActivity implements TukuShenheView {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private TukuShenhePresenter presenter;

    private TukuAdapter adapter;

    /**
     * Paging flag from the last successful response; only exactly 1 allows loading more.
     */
    private int hasNext;
    /**
     * True while a loadMore request is pending, so further scroll events don't start another.
     */
    private boolean isLoading;
    private String nextUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenhe);
        setTitle("审核中");

        presenter = new TukuShenhePresenter(this);

        adapter = new TukuAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires when the last item is fully on screen: with 20 items, position 19 equals
                // 20 - 1. With an empty list both sides are -1 (RecyclerView.NO_POSITION), so the
                // check can pass whenever hasNext is 1.
                int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (!isLoading && hasNext == 1 && lastItemPosition == adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuItem>() {
            @Override
            public void onItemClick(View view, int position, TukuItem model) {
                String url = model.getPic_url();
                Intent i = new Intent(ShenheActivity.this, OnlinePhotoPageActivity.class);
                i.putExtra("url", url);
                startActivity(i);
            }

            @Override
            public void onItemLongClick(View view, int position, TukuItem model) {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.init();
            }
        });

        presenter.init();
    }

    private void loadMore() {
        // Without a next URL nothing is requested and isLoading stays false, so a later scroll
        // tries again.
        if (!TextUtils.isEmpty(nextUrl)) {
            isLoading = true;
            presenter.loadMore(nextUrl);
        }
    }

    @Override
    public void initResult(TukuResp resp) {
        switch (resp.getError()) {
            case 0:
                // Paging state is reset from every successful first page, so a refresh starts
                // paging over.
                hasNext = resp.getHasNext();
                nextUrl = resp.getNextUrl();

                List<TukuItem> data = resp.getData();
                // setDatas replaces the list; a null or empty page keeps the items already shown.
                if (data != null && !data.isEmpty()) {
                    adapter.setDatas(data);
                }
                break;

            default:
                Toast.makeText(ShenheActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }

        // The refresh spinner stops on every init result, whether the code is 0 or not.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initError(Throwable e) {
        Toast.makeText(ShenheActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreResult(TukuResp resp) {
        switch (resp.getError()) {
            case 0:
                hasNext = resp.getHasNext();
                nextUrl = resp.getNextUrl();

                List<TukuItem> data = resp.getData();
                if (data != null && !data.isEmpty()) {
                    // addDatas appends to the end, after the items already loaded.
                    adapter.addDatas(data);
                }
                break;

            default:
                Toast.makeText(ShenheActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }

        // Cleared on every outcome so the next scroll can page again; an error code keeps the old
        // hasNext and nextUrl, so the same page is requested again.
        isLoading = false;
    }

    @Override
    public void loadMoreError(Throwable e) {
        Toast.makeText(ShenheActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

        isLoading = false;
    }

    /**
     * Progress reuses the pull-to-refresh spinner; the checks keep it from being set to the state
     * it already has.
     */
    @Override
    public void showProgress() {
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgress() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
