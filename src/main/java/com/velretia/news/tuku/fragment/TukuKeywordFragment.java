/*
 * Shows the keyword list from TukuModel in a RecyclerView with pull-to-refresh. onViewCreated
 * shows the spinner and loads once, and each pull calls getKeywordList again. A response with
 * error 0 replaces the rows, and any other code shows its message. Tapping a keyword opens
 * PhotoFoldersActivity with the keyword id as "cid". The latest subscription is kept so onDestroy
 * can cancel it.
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

public class TukuKeywordFragment extends BaseFragment {


    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private KeywordListAdapter adapter;
    private TukuModel tukuModel;
    /**
     * Holds only the most recent request. Each call to getKeywordList overwrites it.
     */
    private Subscription sub;

    private int hasNext;
    private String nextUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tuku_keyword, container, false);
        ButterKnife.bind(this, rootView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getKeywordList();
            }
        });

        // Created here, and getKeywordList creates it again if it is still null.
        tukuModel = new TukuModel();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new KeywordListAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Keyword>() {
            @Override
            public void onItemClick(View view, int position, Keyword model) {
                Intent intent = new Intent(getActivity(), PhotoFoldersActivity.class);
                // The keyword id is passed under "cid" for the next screen.
                intent.putExtra("cid", model.getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position, Keyword model) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0.5f, "#eeeeee");
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);

        // setRefreshing(true) does not call the refresh listener, so the first load is started by
        // hand right after.
        swipeRefreshLayout.setRefreshing(true);
        getKeywordList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops callbacks that would touch the spinner and adapter after the fragment is
        // destroyed. Only the latest request is cancelled.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    private void getKeywordList() {

        if (tukuModel == null) {
            tukuModel = new TukuModel();
        }
        sub = tukuModel.getKeywordList()
                .subscribe(new Subscriber<KeywordListResp>() {
                    @Override
                    public void onCompleted() {
                        // The spinner stops on both completion and error. onError shows nothing to
                        // the user.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(KeywordListResp keywordListResp) {
                        switch (keywordListResp.getError()) {
                            case 0:
                                hasNext = keywordListResp.getHasNext();
                                nextUrl = keywordListResp.getNextUrl();
                                List<Keyword> datas = keywordListResp.getData();
                                // A null or empty list keeps the previous rows. For example, a
                                // refresh that returns [] leaves the old keywords shown.
                                if (datas != null && !datas.isEmpty()) {
                                    adapter.setDatas(datas);
                                }
                                break;
                            default:
                                // Any non-zero error code shows the server's message as a short
                                // toast and leaves the list unchanged.
                                Toast.makeText(getActivity(), keywordListResp.getMsg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }
}
