/*
 * Shows a folder's online photos in a three-column paged grid, lets the user check some of them,
 * and submits the checked photos to another target. The folder id fid drives loading, and the cid
 * from the intent is the upload target. hasNext, nextUrl and isLoading are shared between the
 * scroll listener and the presenter callbacks. The first page replaces the grid, each later page
 * is appended, and isLoading keeps only one page request in flight. A successful submit clears the
 * checked items, opens the success screen and closes this one.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.tuku.adapter.OnlinePhotoAdapter;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.presnter.OnlinePhotoPresenter;
import com.velretia.news.tuku.view.OnlinePhotoView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuOnlinePhoto;
import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.TukuPhotoResp;

import java.util.List;

public class OnlinePhotoActivity extends BaseActivity implements OnlinePhotoView {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private OnlinePhotoAdapter adapter;
    private OnlinePhotoPresenter presenter;

    private String fid;
    private String cid;

    /**
     * Flag from the server; only the value 1 allows another page.
     */
    private int hasNext;
    /**
     * Address of the next page, as returned with the last page received.
     */
    private String nextUrl;
    /**
     * Set just before a page request and cleared by loadMoreResult or loadMoreError, so scrolling
     * during a request triggers nothing.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_photo);
        hideActionBar();

        presenter = new OnlinePhotoPresenter(this);
        fid = getIntent().getStringExtra("fid");
        cid = getIntent().getStringExtra("cid");
        adapter = new OnlinePhotoAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                // Fires when the last adapter item is fully visible. For example, with 30 items,
                // position 29 fully on screen, hasNext equal to 1 and no request running, the next
                // page is requested.
                if (!isLoading && hasNext == 1 && lastCompletelyVisibleItemPosition == (adapter.getItemCount() - 1)) {
                    //load more
                    OnlinePhotoActivity.this.loadMore();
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

        // First page on create; the refresh listener makes the same request.
        presenter.getPhoto(fid);
    }

    private void loadMore() {
        // With no next address the request is skipped and isLoading stays false.
        if (!TextUtils.isEmpty(nextUrl)) {
            isLoading = true;
            presenter.loadMore(nextUrl);
        }
    }

    @OnClick({R.id.text_submit, R.id.text_cancel})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit:
                // The adapter keeps track of which items are checked.
                List<TukuOnlinePhoto> list = adapter.getCheckList();
                if (list != null && !list.isEmpty()) {
                    // "[a, b, c]" -> "a,b,c"
                    String pids = list.toString();
                    // Strips the first and last characters and every space, which leaves a
                    // comma-separated string for pids.
                    pids = pids.substring(1, pids.length() - 1).replace(" ", "");
                    Log.i("http", "list.tostring = " + pids);
                    // The upload uses cid, not fid: the photos are read from fid and sent to cid.
                    presenter.uploadYX(cid, pids);
                } else {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.text_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter release this screen while the activity is being destroyed.
            presenter.onDestroy();
        }
    }

    @Override
    public void getPhotosResult(TukuPhotoResp tukuPhotoResp) {
        switch (tukuPhotoResp.getError()) {
            case 0:
                // A successful first page resets the paging state from the response, even when its
                // list is empty.
                hasNext = tukuPhotoResp.getHasNext();
                nextUrl = tukuPhotoResp.getNextUrl();
                List<TukuOnlinePhoto> list = tukuPhotoResp.getData();
                if (list != null && !list.isEmpty()) {
                    // setDatas replaces the grid, while later pages go through addDatas.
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
                    adapter.addDatas(list);
                }
                break;
            default:
                Toast.makeText(this, tukuPhotoResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared on every outcome, including server errors, so the next scroll to the end can try
        // again.
        isLoading = false;
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        // A failed page shows nothing; reaching the end again retries with the same nextUrl.
        isLoading = false;
    }

    @Override
    public void uploadYXResult(BaseResp baseResp) {
        switch (baseResp.getError()) {
            case 0:
                // Clears the adapter's checked items before the screen leaves.
                adapter.delete();
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, UploadSuccessActivity.class));
                finish();
                break;
            default:
                Toast.makeText(this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void uploadYXError(Throwable throwable) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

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
