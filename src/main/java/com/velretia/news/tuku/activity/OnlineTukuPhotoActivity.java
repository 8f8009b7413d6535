/*
 * Browses a folder's online photos as a three-column paged grid and opens a tapped photo full-size
 * from its URL. It shares OnlinePhotoPresenter and the OnlinePhotoView callbacks with the
 * photo-checking screen, but it only reads. The first page is fetched on create and on
 * pull-to-refresh, and it replaces the grid. Each later page, requested by the scroll listener, is
 * appended. hasNext, nextUrl and isLoading link the scroll listener to the callbacks, so only one
 * further page is requested at a time.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.tuku.adapter.BaseRecyclerAdapter;
import com.velretia.news.tuku.adapter.OnlineTukuPhotoAdapter;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.presnter.OnlinePhotoPresenter;
import com.velretia.news.tuku.view.OnlinePhotoView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuOnlinePhoto;
import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.TukuPhotoResp;

import java.util.List;

public class OnlineTukuPhotoActivity extends BaseActivity implements OnlinePhotoView {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private OnlineTukuPhotoAdapter adapter;
    private OnlinePhotoPresenter presenter;

    /**
     * Folder whose photos are listed; it is read once from the intent and reused by every
     * first-page request.
     */
    private String fid;

    /**
     * Only the value 1 lets scrolling request another page.
     */
    private int hasNext;
    private String nextUrl;
    /**
     * True from a page request until its result or its error arrives.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_tuku);
        hideActionBar();

        presenter = new OnlinePhotoPresenter(this);
        fid = getIntent().getStringExtra("fid");
        adapter = new OnlineTukuPhotoAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                // For example, with 12 items loaded, item 11 fully visible, hasNext equal to 1 and
                // no request running, the next page is fetched.
                if (!isLoading && hasNext == 1 && lastCompletelyVisibleItemPosition == (adapter.getItemCount() - 1)) {
                    //load more
                    OnlineTukuPhotoActivity.this.loadMore();
                }
            }
        });

        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getPhoto(fid);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuOnlinePhoto>() {
            @Override
            public void onItemClick(View view, int position, TukuOnlinePhoto model) {
                // Only the photo's URL is passed; the viewer receives nothing else about the
                // photo.
                String url = model.getPic_url();
                Intent intent = new Intent(OnlineTukuPhotoActivity.this, OnlinePhotoPageActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, TukuOnlinePhoto model) {

            }
        });
        // Initial load, made after all listeners are attached, so the first result lands in a grid
        // that is fully set up.
        presenter.getPhoto(fid);
    }

    private void loadMore() {
        // Without a next address nothing is requested and isLoading stays false.
        if (!TextUtils.isEmpty(nextUrl)) {
            isLoading = true;
            presenter.loadMore(nextUrl);
        }
    }

    @OnClick({R.id.image_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void getPhotosResult(TukuPhotoResp tukuPhotoResp) {
        switch (tukuPhotoResp.getError()) {
            case 0:
                // Every successful first-page response sets the paging state, even one with no
                // photos.
                hasNext = tukuPhotoResp.getHasNext();
                nextUrl = tukuPhotoResp.getNextUrl();
                List<TukuOnlinePhoto> list = tukuPhotoResp.getData();
                if (list != null && !list.isEmpty()) {
                    // Replaces the grid; a null or empty list keeps what is already shown.
                    adapter.setDatas(list);
                }
                break;
            default:
                Toast.makeText(this, tukuPhotoResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getPhotosError(Throwable throwable) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreResult(TukuPhotoResp tukuPhotoResp) {
        switch (tukuPhotoResp.getError()) {
            case 0:
                hasNext = tukuPhotoResp.getHasNext();
                nextUrl = tukuPhotoResp.getNextUrl();
                List<TukuOnlinePhoto> list = tukuPhotoResp.getData();
                if (list != null && !list.isEmpty()) {
                    // Appends the new page after the current items.
                    adapter.addDatas(list);
                }
                break;
            default:
                Toast.makeText(this, tukuPhotoResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Reset after success and after a server error alike.
        isLoading = false;
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        // A failure shows nothing; reaching the end again retries the same nextUrl.
        isLoading = false;
    }

    /**
     * Left empty: this screen never calls uploadYX, and these methods exist only for the shared
     * view interface.
     */
    @Override
    public void uploadYXResult(BaseResp baseResp) {

    }

    @Override
    public void uploadYXError(Throwable throwable) {

    }

    @Override
    public void showProgress() {
        // The null check covers calls that arrive when the bound view is missing, and the
        // isRefreshing check avoids restarting the spinner.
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
