/*
 * Edits article content as a list of items held by EditRecyclerAdapter. onCreateView fills it from
 * the "list" argument. The add methods append new items tagged p, b or img, and sum and getContent
 * read the edited state back from the adapter. Every method except onCreateView uses adapter, so
 * the view must have been created before any of them is called.
 */
package com.velretia.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velretia.model.ciku.entity.ArticleItem;
import com.velretia.news.R;
import com.velretia.news.ui.adapter.EditRecyclerAdapter;

import java.util.List;

/**
 * 正文的一页：段落（p）、小标题（b）、图片（img），参数 "list" 为已有内容
 */
public class EditContentFragment extends Fragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private EditRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_content, container, false);
        ButterKnife.bind(this, rootView);
        adapter = new EditRecyclerAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Without arguments the list starts empty. The "list" value is cast unchecked to
        // List<ArticleItem>.
        if (getArguments() != null) {
            adapter.setDatas((List<ArticleItem>) getArguments().getSerializable("list"));
        }
        return rootView;
    }

    public int sum() {
        return adapter.sum();
    }

    public List<ArticleItem> getContent() {
        return adapter.getArticleContent();
    }

    public void addText() {
        addItem("p");
    }

    public void addTextTitle() {
        addItem("b");
    }

    /**
     * An image item keeps the host and the url separately, with the url in val. Text items need
     * only a tag and a value.
     */
    public void addImage(String host, String url) {
        ArticleItem item = new ArticleItem();
        item.setTag("img");
        item.setHost(host);
        item.setVal(url);
        adapter.addData(item);
    }

    private void addItem(String tag) {
        ArticleItem item = new ArticleItem();
        item.setTag(tag);
        // New text items start with an empty value rather than null.
        item.setVal("");
        adapter.addData(item);
    }
}
