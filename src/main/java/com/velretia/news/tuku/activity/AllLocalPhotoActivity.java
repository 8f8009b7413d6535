/*
 * Shows photos stored through TukuPhotoDao in a three-column grid and loads them one page at a
 * time. onCreate and refresh load page 1 through queryPhoto. Scrolling to the last item calls
 * loadMore, which appends the next page until a null or empty page sets hasMore to 0. The fields
 * page and hasMore are shared by these three paths. An edit mode kept by the adapter lets the user
 * pick photos to upload, which are passed to MyPhotoFoldersActivity, or to delete, which removes
 * the database rows first and then the files; an upload-success broadcast clears the selection and
 * reloads from page 1.
 */
package com.velretia.news.tuku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.adapter.TukuPhotoAdapter;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.db.TukuPhotoDao;
import com.velretia.tukumodel.entity.TukuPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllLocalPhotoActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.text_edit)
    TextView textEdit;
    @BindView(R.id.layout_edit)
    LinearLayout layoutEdit;
    private TukuPhotoAdapter adapter;
    /**
     * Number of the next page to query; each successful query moves it up by one.
     */
    private int page;
    private TukuPhotoDao tukuPhotoDao;
    private Receiver receiver;

    /**
     * 1 while further pages may exist, 0 once a page came back null or empty; the scroll listener
     * only calls loadMore while it is 1.
     */
    private int hasMore = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_local_photo);
        hideActionBar();
        initViews();
        // The first page is queried synchronously on the main thread, so the refreshing indicator
        // is switched on and off within this same call.
        page = 1;
        swipeRefreshLayout.setRefreshing(true);
        tukuPhotoDao = new TukuPhotoDao(getApplicationContext());
        ArrayList<TukuPhoto> list = queryPhoto();
        if (list != null && !list.isEmpty()) {
            adapter.setDatas(list);
        } else {
            Toast.makeText(this, "没有照片", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("news.tuku.action.upload.success");
        registerReceiver(receiver, filter);
    }

    /**
     * Registered for only one action, so that case is the only one it handles.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "news.tuku.action.upload.success":
                    // The selection is cleared before reloading so it cannot point at photos the
                    // fresh list no longer shows.
                    adapter.clearCheckList();
                    swipeRefreshLayout.setRefreshing(true);
                    refresh();
                    break;
            }
        }
    }

    /**
     * Starts again from page 1 and replaces the adapter contents. hasMore is reset so paging works
     * again after loadMore had stopped it.
     */
    private void refresh() {
        page = 1;
        ArrayList<TukuPhoto> data = queryPhoto();
        if (data != null) {
            adapter.setDatas(data); //刷新数据
        }
        if (data == null || data.isEmpty()) {
            Toast.makeText(this, "没有照片", Toast.LENGTH_SHORT).show();
        }
        hasMore = 1;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

    }

    /**
     * Returns the list for the current page and advances page when the DAO returns a list, even an
     * empty one; for example page 1 returns 12 photos and page becomes 2, so the next loadMore
     * asks for page 2.
     */
    public ArrayList<TukuPhoto> queryPhoto() {
        ArrayList<TukuPhoto> list = tukuPhotoDao.query(page);
        if (list != null) {
            page++; //查询有结果时增加page
        } else {
            list = null;
        }
        return list;
    }

    private void initViews() {
        adapter = new TukuPhotoAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When no item is fully visible this is -1, so with an empty adapter, where
                // getItemCount() - 1 is also -1, the check below also succeeds.
                int endCompletelyPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (hasMore == 1) {
                    // 判断是否滚动到底部
                    if (endCompletelyPosition == adapter.getItemCount() - 1) {
                        loadMore();
                    }
                }
            }
        });

    }

    /**
     * Unlike queryPhoto, an empty page counts as the end here, so page only advances when rows
     * were actually added.
     */
    private void loadMore() {
        ArrayList<TukuPhoto> list = tukuPhotoDao.query(page);
        if (list != null && !list.isEmpty()) {
            Log.i("http", "localphoto more photo = " + list.toString());
            adapter.addDatas(list);
            page++; //有数据的时候,就增加page
        } else {
            hasMore = 0; //没有更多了,我们认为,如果返回的数据为空,那么就是没有更多数据了
            Log.i("http", "localphoto nomore photo");
        }
    }

    @OnClick({R.id.image_back, R.id.text_edit, R.id.text_upload, R.id.text_delete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.text_edit:
                // edit() returns the new state, and the button label and action bar follow it.
                boolean isEdit = adapter.edit();
                if (isEdit) {
                    textEdit.setText("取消");
                    layoutEdit.setVisibility(View.VISIBLE);
                } else {
                    textEdit.setText("编辑");
                    layoutEdit.setVisibility(View.GONE);
                }
                break;
            case R.id.text_upload:
                List<TukuPhoto> checkList = adapter.getCheckList();
                if (checkList == null || checkList.isEmpty()) {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    //选择要上传到的文件夹
                    Intent intent = new Intent(this, MyPhotoFoldersActivity.class);
                    // The cast assumes getCheckList returns an ArrayList, since the extra is put
                    // as that type.
                    intent.putExtra("list", (ArrayList<TukuPhoto>) checkList);
                    startActivity(intent);
                }
                break;
            case R.id.text_delete:
                // Delete only acts while the adapter is in edit mode.
                if (adapter.isEdit()) {
                    deletePhotos();
                }
                break;
        }
    }

    private void deletePhotos() {
        Log.i("http", "start delete photo");
        List<TukuPhoto> list = adapter.getCheckList();
        if (list == null || list.isEmpty()) {
            Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
        } else {
            // Files and list items are removed only when the database reports at least one deleted
            // row; with 0 nothing on disk or on screen changes.
            int result = tukuPhotoDao.delete(list);
            Log.i("http", "delete result = " + result);
            if (result > 0) {
                for (TukuPhoto tukuPhoto : list) {
                    File file = tukuPhoto.getFile();
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                adapter.delete();
            }
        }
    }
}
