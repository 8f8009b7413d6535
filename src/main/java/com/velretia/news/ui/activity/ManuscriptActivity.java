/*
 * Lists articles of one type, special or common, as set by the "editintentdata" extra, in a
 * swipe-to-refresh list. ManuscriptPresenter loads them and reports back through the
 * ManusctiptView callbacks at the end. Tapping an article opens EditActivity with the same
 * EditIntentData, now carrying that article's id. The text_release toggle switches the adapter
 * into an edit mode with a submit button. Submit sends one release request for each article id
 * from getDeleteArticles, and each successful reply removes the row whose id the server sends
 * back.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.model.ciku.net.response.ArticleListResp;
import com.velretia.model.ciku.net.response.ReleaseArticleResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.ManuscriptPresenter;
import com.velretia.news.ui.adapter.ManuscriptAdapter;
import com.velretia.news.ui.views.ManusctiptView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审稿
 */
public class ManuscriptActivity extends BaseActivity implements ManusctiptView {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.text_release)
    TextView textRelease;
    @BindView(R.id.text_release_submit)
    TextView textReleaseSubmit;

    private ManuscriptAdapter adapter;

    private ManuscriptPresenter presenter;

    /**
     * Read once in onCreate and shared by loading, submitting and the item click listener. An
     * article type matching neither constant makes both getDatas and submit send nothing.
     */
    private EditIntentData intentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuscript);
        hideActionBar();
        intentData = (EditIntentData) getIntent().getSerializableExtra("editintentdata");

        adapter = new ManuscriptAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0.5f,"#eeeeee");
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ManuscriptAdapter.OnItemClickListener() {
            @Override
            public void onClick(String articleid) {
                Intent intent = new Intent(ManuscriptActivity.this,EditActivity.class);
                // This overwrites the id on the shared object, so each tap passes the latest
                // tapped id to EditActivity.
                intentData.setArticleId(articleid);
                intent.putExtra("editintentdata",intentData);
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });

        presenter = new ManuscriptPresenter(this);
        // Turns the spinner on for the first load; the swipe gesture turns it on itself for later
        // loads.
        swipeRefreshLayout.setRefreshing(true);
        getDatas();
    }

    private void getDatas() {
        // Picks the presenter call by article type; the result arrives later through the callbacks
        // below.
        if(intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
            presenter.getSpecialArticles();
        } else if(intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
            presenter.getCommonArticles();
        }
    }

    @OnClick({R.id.image_back, R.id.text_release, R.id.text_release_submit})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.text_release:
                // Each tap flips the mode: leaving edit mode hides the submit button, and entering
                // it shows the button.
                if(adapter.isShowEdit()) {
                    textRelease.setText("\u91ca\u653e");
                    textReleaseSubmit.setVisibility(View.GONE);
                    adapter.hideEdit();
                } else {
                    textRelease.setText("\u53d6\u6d88");
                    textReleaseSubmit.setVisibility(View.VISIBLE);
                    adapter.showEdit();
                }
                break;
            case R.id.text_release_submit:
                // A null or empty selection sends nothing. Otherwise every id gets its own
                // request, and each reply is handled separately, so some rows can be removed while
                // others stay. Edit mode stays on after submit.
                List<String> articles = adapter.getDeleteArticles();
                if(articles != null && !articles.isEmpty()) {
                    for(String article:articles) {
                        if(intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
                            presenter.releaseSpecialArticle(article);
                        } else if(intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
                            presenter.releaseCommonArticle(article);
                        }
                    }
                }
                break;
        }
    }

    /*********************** ManusctiptView  *********************************/
    @Override
    public void getSpecialArticlesResult(ArticleListResp articleListResp) {
        // Error 0 means success; any other code shows the server's msg. An empty or null list
        // clears the adapter and shows a toast.
        switch (articleListResp.getError()) {
            case 0:
                List<Article> list = articleListResp.getList();
                if(list != null && !list.isEmpty()) {
                    adapter.setDatas(list);
                } else {
                    adapter.setDatas(new ArrayList<Article>());
                    Toast.makeText(this,"\u6ca1\u6709\u5f85\u5b8c\u5584\u6587\u7ae0",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(this,articleListResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getSpecialArticlesError(Throwable throwable) {
        // On a transport failure only a toast is shown, and the list keeps its current rows.
        Toast.makeText(this,"\u7f51\u7edc\u9519\u8bef",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCommonArticlesResult(ArticleListResp articleListResp) {
        // Handled exactly like getSpecialArticlesResult: error 0 fills the adapter or clears it
        // with a toast, and any other code shows the server's msg.
        switch (articleListResp.getError()) {
            case 0:
                List<Article> list = articleListResp.getList();
                if(list != null && !list.isEmpty()) {
                    adapter.setDatas(list);
                } else {
                    adapter.setDatas(new ArrayList<Article>());
                    Toast.makeText(this,"\u6ca1\u6709\u5f85\u5b8c\u5584\u6587\u7ae0",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(this,articleListResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getCommonArticlesError(Throwable throwable) {
        Toast.makeText(this,"\u7f51\u7edc\u9519\u8bef",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void releaseSpecialArticleResult(ReleaseArticleResp baseResp) {
        // On success the row removed is the one matching the id in the reply, not the id that was
        // sent. On failure the server's msg is shown and the row stays.
        switch (baseResp.getError()) {
            case 0:
                String articleid = baseResp.getArticleid();
                adapter.deleteArticle(articleid);
                break;
            default:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void releaseSpecialArticleError(Throwable throwable) {
        Toast.makeText(this,"\u7f51\u7edc\u9519\u8bef",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void releaseCommonArticleResult(ReleaseArticleResp baseResp) {
        // Same handling as releaseSpecialArticleResult, for common articles.
        switch (baseResp.getError()) {
            case 0:
                String articleid = baseResp.getArticleid();
                adapter.deleteArticle(articleid);
                break;
            default:
                Toast.makeText(this,baseResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void releaseCommonArticleError(Throwable throwable) {
        Toast.makeText(this,"\u7f51\u7edc\u9519\u8bef",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Drives the same spinner that onCreate and the swipe gesture turn on, so whichever
        // callback comes last sets its final state.
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgress() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
