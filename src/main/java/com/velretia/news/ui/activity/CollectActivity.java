/*
 * Lists the user's collected articles, paging by cursor. The first request asks from "0" for 20
 * items, and each result stores hasMore and bottomID. loadMore sends bottomID to fetch the next 20
 * and append them. The scroll listener calls loadMore when the last row is fully visible, guarded
 * by isLoading. Error code -1001 on the first load shows the message and logs the user out.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.model.entity.CollectArticle;
import com.velretia.model.net.response.CollectArticleResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.CollectPresenter;
import com.velretia.news.ui.adapter.CollectArticleAdapter;
import com.velretia.news.ui.views.CollectView;

import java.util.List;

/**
 * 收藏界面
 */
public class CollectActivity extends BaseActivity implements CollectView {

    @BindView(R.id.recyclerview_activity_collect)
    RecyclerView recyclerView;

    private CollectPresenter presenter;
    private CollectArticleAdapter adapter;

    //判断是否需要加载更多
    private int hasMore;              //1:代表有更多数据
    //最下面的文章id
    private String bottomID;
    /**
     * Covers load-more requests only; the first request at the end of onCreate does not set it.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        presenter = new CollectPresenter(this);
        adapter = new CollectArticleAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //只有不是正在加载的时候才进行判断
                if (!isLoading) {
                    int endCompletelyPosition = ((LinearLayoutManager) recyclerView
                            .getLayoutManager())
                            .findLastCompletelyVisibleItemPosition();
                    // With an empty adapter both sides equal -1 (RecyclerView.NO_POSITION), so
                    // this check also matches before any rows exist.
                    if (endCompletelyPosition == adapter.getItemCount() - 1) {
                        //最后一个item完全显示
                        if (hasMore == 1) {
                            loadMore();
                        } else {
                            //没有更多数据了
                            Toast.makeText(CollectActivity.this, "没有更多文章", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        });

        // "0" is the starting cursor, and 20 is the page size that loadMore also uses.
        presenter.getCollectArticle("0", 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    //加载更多
    public void loadMore() {
        // Set before the request so that scroll events during the call skip the end-of-list check.
        isLoading = true;
        presenter.loadMore(bottomID, 20);
    }

    @Override
    public void getCollectArticleResult(CollectArticleResp result) {
        switch (result.getError()) {
            case 0:
                //查询成功
                hasMore = result.getHasMore();
                // bottomID is the cursor sent by the next loadMore, which continues after the last
                // article returned.
                bottomID = result.getBottomID();
                List<CollectArticle> list = result.getList();
                // An empty first page leaves the adapter as it is and only shows a toast.
                if (null == list || list.isEmpty()) {
                    Toast.makeText(this, "没有收藏文章", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.setDatas(list);
                }
                break;

            // Code -1001 shows the server message and calls the inherited logout(); any other
            // non-zero code is ignored without feedback.
            case -1001:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                //退出登录
                logout();
                break;

            default:
                break;
        }
    }

    @Override
    public void getCollectArticleError(Throwable throwable) {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreResult(CollectArticleResp result) {
        switch (result.getError()) {
            case 0:
                //查询成功
                hasMore = result.getHasMore();
                bottomID = result.getBottomID();
                List<CollectArticle> list = result.getList();
                if (null == list || list.isEmpty()) {
                    Toast.makeText(this, "没有更多文章", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.addDatas(list);
                }
                break;


            // Non-zero codes are ignored; only the loading flag below is cleared, so paging can be
            // retried.
            default:
                break;
        }
        // Cleared after every result, so the scroll listener resumes its end-of-list checks.
        isLoading = false;
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        isLoading = false;
    }
}
