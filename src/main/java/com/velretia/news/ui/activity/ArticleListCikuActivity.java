/*
 * Shows a refreshable list of ciku articles for one status, which comes from the EditIntentData
 * extra. onCreate reads that extra, sets the title from its type string, wires up the adapter and
 * swipe refresh, then starts the first load. getDatas chooses one of four presenter calls based on
 * the article type and on whether the type is "release". The special and common result callbacks
 * fill the adapter in the same way. Only rows in the "need_edit_again" list open the editor, and
 * they reuse the same intent data object.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.model.ciku.net.response.ArticleListResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.ArticleListCikuPresenter;
import com.velretia.news.ui.adapter.ArticleListCikuAdapter;
import com.velretia.news.ui.views.ArticleListCikuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 词库文章列表界面
 * <p/>
 * 已完成物料
 * 待修改物料
 * 待审核物料
 * 无效物料
 */
public class ArticleListCikuActivity extends BaseActivity implements ArticleListCikuView {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Created with this activity as its view, so the presenter's results come back through the
     * ArticleListCikuView methods below; it is released in onDestroy.
     */
    private ArticleListCikuPresenter presenter;
    private ArticleListCikuAdapter adapter;

    //上一个界面传过来的数据
    private EditIntentData intentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        presenter = new ArticleListCikuPresenter(this);

        //获取数据
        intentData = (EditIntentData) getIntent().getSerializableExtra("editintentdata");

        String type = intentData.getType();
        // A type that matches none of these strings leaves the default activity title in place.
        if (type.equals("my")) {
            setTitle("已完成物料");
        } else if (type.equals("need_edit_again")) {
            setTitle("要重新修改的物料");
        } else if (type.equals("waitcheckup")) {
            setTitle("待审核物料");
        } else if (type.equals("is_invalid")) {
            setTitle("无效物料");
        } else if (type.equals("waitset")) {
            setTitle("排队发布的物料");
        } else if (type.equals("release")) {
            setTitle("被释放过的词");
        }

        //设置adapter
        adapter = new ArticleListCikuAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0.5f, "#eeeeee");
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ArticleListCikuAdapter.OnItemClickListener() {
            @Override
            public void onClick(String articleId) {
                //点击跳转到EditActivity中

                if (intentData.getType().equals("need_edit_again")) {
                    Intent intent = new Intent(ArticleListCikuActivity.this, EditActivity.class);
                    // This mutates the same intentData instance the list was opened with, so the
                    // article id and FROM_UPDATE remain on it after the editor is started.
                    intentData.setArticleId(articleId);
                    intentData.setFrom(EditIntentData.FROM_UPDATE);
                    intent.putExtra("editintentdata", intentData);
                    startActivity(intent);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });
        // The refresh listener only fires on a user pull, so the spinner is switched on by hand
        // for the first load.
        swipeRefreshLayout.setRefreshing(true);
        getDatas();
    }

    private void getDatas() {
        // If the article type equals neither constant, no request is sent.
        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
            //特殊物料文章
            if (intentData.getType().equals("release")) {
                //被释放过的特殊物料文章
                presenter.getSpecialReleasedArticles();
            } else {
                //不是被释放过的特殊物料文章
                presenter.getSpecialArticles(intentData.getType());
            }

        } else if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
            //通用文章
            if (intentData.getType().equals("release")) {
                //被释放过的通用文章
                presenter.getCommonReleasedArticles();
            } else {
                // Every non-"release" type string is handed to the presenter unchanged as the
                // status to load.
                presenter.getCommonArticles(intentData.getType());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @Override
    public void getSpecialArticlesResult(ArticleListResp result) {
        // Error code 0 is success; any other code only shows the server message and leaves the
        // current rows untouched.
        switch (result.getError()) {
            case 0:
                List<Article> list = result.getList();
                // An empty result shows a toast and clears the adapter, so rows from an earlier
                // load are removed.
                if (list == null || list.isEmpty()) {
                    adapter.setDatas(new ArrayList<Article>());
                    Toast.makeText(this, "没有文章", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.setDatas(list);
                }
                break;

            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getSpecialArticlesError(Throwable throwable) {
        // A network failure only shows a toast; rows from an earlier load stay visible.
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCommonArticlesResult(ArticleListResp result) {
        // Handled the same way as getSpecialArticlesResult, including clearing the rows on an
        // empty list.
        switch (result.getError()) {
            case 0:
                List<Article> list = result.getList();
                if (list == null || list.isEmpty()) {
                    adapter.setDatas(new ArrayList<Article>());
                    Toast.makeText(this, "没有文章", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.setDatas(list);
                }
                break;

            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getCommonArticlesError(Throwable throwable) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Called by the presenter through ArticleListCikuView, so the spinner follows the request
        // state as well as user pulls.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
