package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.news.R;
import com.velretia.news.service.SaveArticleIntentService;
import com.velretia.news.ui.fragment.Edit1Fragment;
import com.velretia.news.ui.fragment.Edit2Fragment;

/**
 * 写文章：第一步 Edit1Fragment（标题、简介、简介图片），第二步 Edit2Fragment（正文）
 */
public class EditActivity extends BaseActivity {

    private EditIntentData intentData;
    private Article article;
    private Edit1Fragment edit1Fragment;
    private Edit2Fragment edit2Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            article = (Article) savedInstanceState.getSerializable("article");
        }
        hideActionBar();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("article", article);
    }

    protected void initView() {
        setContentView(R.layout.activity_edit);
        intentData = (EditIntentData) getIntent().getSerializableExtra(EditIntentData.PARAMS);
        if (intentData == null) {
            //热词（KeywordListAdapter 只传 "keyword"）：以热词为主词选词，新建普通文章
            intentData = new EditIntentData();
            intentData.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
            intentData.setFrom(EditIntentData.FROM_CREATE_ARTICLE);
            intentData.setKeywordId(getIntent().getStringExtra("keyword"));
            intentData.setKeyword1(intentData.getKeywordId());
        }
        edit1Fragment = (Edit1Fragment) getSupportFragmentManager().findFragmentByTag(Edit1Fragment.TAG);
        edit2Fragment = (Edit2Fragment) getSupportFragmentManager().findFragmentByTag(Edit2Fragment.TAG);
        if (edit1Fragment == null) {
            edit1Fragment = Edit1Fragment.getInstance(intentData);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, edit1Fragment, Edit1Fragment.TAG)
                    .commit();
        }
    }

    public Article getArticle() {
        return article;
    }

    /**
     * 第一步完成：保存文章，进入正文编辑
     */
    public void save(Article article) {
        this.article = article;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (edit2Fragment == null) {
            edit2Fragment = Edit2Fragment.getInstance(intentData);
            transaction.add(R.id.content, edit2Fragment, Edit2Fragment.TAG);
        } else {
            transaction.show(edit2Fragment);
        }
        transaction.hide(edit1Fragment).commit();
    }

    public void toEdit1Fragment() {
        getSupportFragmentManager().beginTransaction()
                .hide(edit2Fragment)
                .show(edit1Fragment)
                .commit();
    }

    /**
     * 离开时在后台保存草稿
     */
    public void saveCaogao() {
        if (article == null) {
            return;
        }
        if (edit2Fragment != null) {
            edit2Fragment.getAllContent();
        }
        SaveArticleIntentService.startSaveArticle(this, intentData.getArticleType(), article);
    }

    /**
     * 正文字数变化
     */
    public void sumTextcount() {
        if (edit2Fragment != null) {
            edit2Fragment.sum();
        }
    }
}
