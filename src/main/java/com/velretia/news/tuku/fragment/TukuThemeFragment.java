/*
 * Shows the theme keyword list in a pull-to-refresh RecyclerView and opens a photo-folder screen
 * for the keyword the user taps. The first load starts in onViewCreated once the adapter exists,
 * and each pull-to-refresh repeats the same request through getKeywordList. Its subscriber
 * replaces the adapter data on success and turns the refresh spinner off when the request
 * completes or fails. The subscription of the latest request is kept in sub so that onDestroy can
 * cancel it.
 */
package com.velretia.news.tuku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.activity.PhotoFoldersActivity;
import com.velretia.news.tuku.adapter.BaseRecyclerAdapter;
import com.velretia.news.tuku.adapter.KeywordListAdapter;
import com.velretia.tukumodel.entity.Keyword;
import com.velretia.tukumodel.model.TukuModel;
import com.velretia.tukumodel.net.response.KeywordListResp;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 分类列表
 *
 */
public class TukuThemeFragment extends BaseFragment {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Created in onCreateView; getKeywordList recreates it if it is still null, so a request never
     * starts without a model.
     */
    private TukuModel tukuModel;
    private Subscription sub;
    /**
     * Paging values copied from each successful response.
     */
    private String nextUrl;
    private int hasNext;
    private KeywordListAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tuku_theme, container, false);
        ButterKnife.bind(this, rootView);

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getKeywordList();
            }
        });

        tukuModel = new TukuModel();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built here and getKeywordList is called only after it, because onNext
        // writes the response into adapter.
        adapter = new KeywordListAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Keyword>() {
            @Override
            public void onItemClick(View view, int position, Keyword model) {
                // Passes the keyword's id under the extra key "cid"; the receiving activity has to
                // read the same key.
                Intent in = new Intent(getActivity(), PhotoFoldersActivity.class);
                in.putExtra("cid", model.getId());
                startActivity(in);
            }

            @Override
            public void onItemLongClick(View view, int position, Keyword model) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0.5f, "#eeeeee");
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);
        // The first load is not started by a pull gesture, so the spinner is switched on by hand
        // here; onCompleted or onError switches it off.
        swipeRefreshLayout.setRefreshing(true);

        getKeywordList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request if it is still running, so its subscriber does not touch the
        // views after the fragment is destroyed.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    private void getKeywordList() {
        if (tukuModel == null) {
            tukuModel = new TukuModel();
        }
        sub = tukuModel.getThemeList()
                .subscribe(new Subscriber<KeywordListResp>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(KeywordListResp keywordListResp) {
                        // Error code 0 is the success branch; any other code shows the server's
                        // message and leaves the current list and paging values as they were.
                        switch (keywordListResp.getError()) {
                            case 0:
                                hasNext = keywordListResp.getHasNext();
                                nextUrl = keywordListResp.getNextUrl();
                                List<Keyword> list = keywordListResp.getData();
                                // A null or empty list keeps the items already shown instead of
                                // clearing them, e.g. a refresh that returns zero keywords leaves
                                // the old list on screen.
                                if (list != null && !list.isEmpty()) {
                                    adapter.setDatas(list);
                                }
                                break;
                            default:
                                Toast.makeText(getActivity(), keywordListResp.getMsg(), Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }
                });
    }
}
