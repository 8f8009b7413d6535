/*
 * Fetches the online picture folder list through TukuModel and shows it in a four-column grid.
 * Pull-to-refresh reloads it. onCreate reads the optional "cid" extra, builds the adapter and runs
 * a first getFolders. Each refresh runs getFolders again, which puts the new subscription in sub,
 * so onDestroy cancels only the latest request. Tapping a folder opens OnlinePhotoActivity with
 * the folder's id as "fid", and passes "cid" on only when one was given.
 */
package com.velretia.news.tuku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.tuku.adapter.BaseRecyclerAdapter;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.adapter.TukuFolderAdapter;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuFolder;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.TukuFoldersResp;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 在线图片文件夹
 */
public class PhotoFoldersActivity extends BaseActivity {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.text_cancel)
    TextView textCancel;

    private TukuFolderAdapter adapter;

    private TukuModel tukuModel;

    private Subscription sub;

    /**
     * Optional intent extra, read once in onCreate and forwarded to each folder screen opened from
     * here.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_folders);
        hideActionBar();

        cid = getIntent().getStringExtra("cid");

        tukuModel = new TukuModel();

        initViews();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFolders();
            }
        });

        getFolders();
    }

    @OnClick({R.id.text_cancel})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops further callbacks, so the last folder request can no longer touch
        // the views or show toasts after destruction.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    private void initViews() {
        adapter = new TukuFolderAdapter(this, true);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuFolder>() {
            @Override
            public void onItemClick(View view, int position, TukuFolder model) {
                Intent i = new Intent(PhotoFoldersActivity.this, OnlinePhotoActivity.class);
                i.putExtra("fid", model.getId());
                // Null and empty cid are treated the same: the extra is simply left out.
                if (!TextUtils.isEmpty(cid)) {
                    i.putExtra("cid", cid);
                }
                startActivity(i);
            }

            @Override
            public void onItemLongClick(View view, int position, TukuFolder model) {

            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(adapter);
    }

    private void getFolders() {
        // Recreates the model lazily if it is missing; onCreate normally sets it before the first
        // call.
        if (tukuModel == null) {
            tukuModel = new TukuModel();
        }

        // The Subscriber's callbacks drive the refresh spinner: onStart switches it on, and both
        // onCompleted and onError switch it off.
        sub = tukuModel.getTukuFolders().subscribe(new Subscriber<TukuFoldersResp>() {
            @Override
            public void onStart() {
                super.onStart();

                // A pull-to-refresh already shows the spinner, so it is only switched on here for
                // loads the user didn't pull, such as the first one.
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }

            }

            @Override
            public void onCompleted() {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(PhotoFoldersActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onNext(TukuFoldersResp tukuFoldersResp) {
                // Error code 0 means success; any other value shows the server's message and
                // leaves the grid as it was.
                switch (tukuFoldersResp.getError()) {
                    case 0:
                        List<TukuFolder> list = tukuFoldersResp.getData();
                        // A null or empty list keeps the folders already shown rather than
                        // clearing the grid.
                        if (list != null && !list.isEmpty()) {
                            adapter.setDatas(list);
                        }
                        break;
                    default:
                        Toast.makeText(PhotoFoldersActivity.this, tukuFoldersResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
