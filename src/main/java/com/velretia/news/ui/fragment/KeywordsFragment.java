/*
 * Shows the most recent keywords from the local database and keeps the list current while the
 * fragment lives. onViewCreated sets up the RecyclerView and loads up to 20 keywords, ordered by
 * id descending, into the adapter. It then starts YxNewsService and registers Receiver on the
 * activity. Whenever the "actiong_update_list" broadcast arrives, Receiver reruns the same query
 * and refreshes the adapter, until onDestroy unregisters it.
 */
package com.velretia.news.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.velretia.model.ciku.db.DBHelper;
import com.velretia.model.ciku.entity.Keyword;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.service.YxNewsService;
import com.velretia.news.ui.adapter.KeywordListAdapter;

import java.util.ArrayList;

/**
 * 显示关键词列表的Fragment
 */
public class KeywordsFragment extends Fragment {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private KeywordListAdapter adapter;

    private SpaceItemDecoration itemDecoration;

    /**
     * Fetched lazily from DBHelper with the application context, and shared by the first load and
     * every broadcast-driven reload.
     */
    private LiteOrm listOrm;

    private View rootView;

    private Receiver receiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_keywords, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化RecyclerView
        initRecyclerView();
        adapter = new KeywordListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        if (listOrm == null) {
            listOrm = DBHelper.getLiteOrm(getActivity().getApplicationContext());
        }

        // 查询最新的20条关键词
        ArrayList<Keyword> keywordList = listOrm.query(new QueryBuilder<Keyword>(Keyword.class)
                .appendOrderDescBy("id")
                .limit(0, 20));
        // A null or empty result keeps whatever the adapter already holds instead of clearing it.
        if (keywordList != null && !keywordList.isEmpty()) {
            adapter.setDatas(keywordList);
        }

        // 开启服务
        Intent intent = new Intent(getActivity(), YxNewsService.class);
        getActivity().startService(intent);

        // Registered on the activity, not the fragment, so it outlives the view and must be
        // removed in onDestroy.
        receiver = new Receiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("actiong_update_list");
        getActivity().registerReceiver(receiver, filter);

    }

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action string has to match the filter registered in onViewCreated exactly; the
            // query mirrors the initial load, so both show the same 20 newest rows.
            if ("actiong_update_list".equals(action)) {
                if (listOrm == null) {
                    listOrm = DBHelper.getLiteOrm(getActivity().getApplicationContext());
                }

                ArrayList<Keyword> keywordList = listOrm.query(new QueryBuilder<Keyword>(Keyword.class)
                        .appendOrderDescBy("id")
                        .limit(0, 20));
                if (keywordList != null && !keywordList.isEmpty()) {
                    adapter.setDatas(keywordList);
                }
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemDecoration = new SpaceItemDecoration(0.5f, "#BBBBBB");
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a receiver that was created and registered is removed, and it is unregistered
        // through the same activity that registered it.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
    }
}
