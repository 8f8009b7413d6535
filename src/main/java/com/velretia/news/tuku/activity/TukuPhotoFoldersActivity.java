/*
 * Lists photo folders from TukuModel in a four-column grid, and pull-to-refresh reloads them. The
 * edit label puts the adapter into selection mode. In that mode, tapping a folder records its id
 * in checkFolderId instead of opening OnlineTukuPhotoActivity, and the delete label sends that id
 * to deleteTukuFolders. A successful delete clears the selection and reloads the grid. The
 * folder-list subscription is kept in sub and released in onDestroy.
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
import com.velretia.news.tuku.adapter.TukuFolder2Adapter;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TukuFolder;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.BaseResp;
import com.velretia.tukumodel.net.response.TukuFoldersResp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class TukuPhotoFoldersActivity extends BaseActivity {

    @BindView(R.id.text_edit)
    TextView textEdit;
    @BindView(R.id.text_delete)
    TextView textDelete;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private TukuFolder2Adapter adapter;
    /**
     * Id of the folder picked in edit mode. An empty or null value means there is nothing to
     * delete.
     */
    private String checkFolderId;
    private TukuModel tukuModel;
    /**
     * Holds the latest folder-list subscription. Each getFolders call overwrites it.
     */
    private Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuku_photo_folders);
        hideActionBar();
        // Created before initViews and getFolders run, though both request helpers also create it
        // if it is null.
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

    @OnClick({R.id.text_edit, R.id.text_delete})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_edit:
                // The value returned by edit() picks the state. true swaps the label text and
                // shows delete. false restores the edit text, hides delete and drops the selected
                // id. notifyDataSetChanged redraws every item for the new mode.
                boolean isEdit = adapter.edit();
                if (isEdit) {
                    textEdit.setText("取消");
                    adapter.notifyDataSetChanged();
                    textDelete.setVisibility(View.VISIBLE);
                } else {
                    textEdit.setText("编辑");
                    adapter.notifyDataSetChanged();
                    textDelete.setVisibility(View.GONE);
                    checkFolderId = "";
                }
                break;
            case R.id.text_delete:
                // Tapping delete with no folder picked does nothing.
                if (!TextUtils.isEmpty(checkFolderId)) {
                    deleteFolder(checkFolderId);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the folder-list callbacks from touching views after the activity is
        // destroyed.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    private void initViews() {
        adapter = new TukuFolder2Adapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TukuFolder>() {
            @Override
            public void onItemClick(View view, int position, TukuFolder model) {
                // In edit mode a tap only records the folder, and the last folder tapped wins.
                if (adapter.isEdit()) {
                    checkFolderId = model.getId();
                } else {
                    Intent intent = new Intent(TukuPhotoFoldersActivity.this, OnlineTukuPhotoActivity.class);
                    intent.putExtra("fid", model.getId());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position, TukuFolder model) {

            }
        });

        // Shows four folders per row, spaced by SpaceItemDecoration(5).
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(adapter);
    }

    private void deleteFolder(String fid) {
        if (tukuModel == null) tukuModel = new TukuModel();
        tukuModel.deleteTukuFolders(fid).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onCompleted or in onError.
                showProgressDialog();
            }

            @Override
            public void onCompleted() {
                closeProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(TukuPhotoFoldersActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                closeProgressDialog();
            }

            @Override
            public void onNext(BaseResp baseResp) {
                switch (baseResp.getError()) {
                    case 0:
                        Toast.makeText(TukuPhotoFoldersActivity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        checkFolderId = "";
                        // Resets the adapter's check position to -1 together with clearing
                        // checkFolderId, then reloads the grid from the model.
                        adapter.setCheckPosition(-1);
                        getFolders();
                        break;
                    default:
                        Toast.makeText(TukuPhotoFoldersActivity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void getFolders() {
        if (tukuModel == null) tukuModel = new TukuModel();
        sub = tukuModel.getTukuFolders().subscribe(new Subscriber<TukuFoldersResp>() {
            @Override
            public void onStart() {
                super.onStart();
                // Also starts the spinner for loads the user did not pull, such as the first one
                // and the reload after a delete. The state checks avoid redundant calls.
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onCompleted() {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(TukuPhotoFoldersActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(TukuFoldersResp tukuFoldersResp) {
                // A nonzero error keeps the current grid and shows the message from the answer.
                switch (tukuFoldersResp.getError()) {
                    case 0:
                        List<TukuFolder> list = tukuFoldersResp.getData();
                        // An empty or null list clears the previous folders, so deleting the last
                        // folder leaves the grid empty.
                        adapter.setDatas(list != null ? list : new ArrayList<TukuFolder>());
                        break;
                    default:
                        Toast.makeText(TukuPhotoFoldersActivity.this, tukuFoldersResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
