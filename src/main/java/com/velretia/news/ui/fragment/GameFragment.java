/*
 * Shows a single hard-coded game entry in a vertical list. onCreateView inflates the layout and
 * binds the annotated views. onViewCreated then builds the adapter and attaches a linear layout
 * manager, a spacing decoration and the adapter to the RecyclerView. Only after that does it call
 * initDatas, because that method writes straight into the adapter.
 */
package com.velretia.news.ui.fragment;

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

import com.velretia.model.entity.Game;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.ui.adapter.GameAdapter;

public class GameFragment extends Fragment {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private View rootView;

    private GameAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new GameAdapter(getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        recyclerView.setAdapter(adapter);

        initDatas();
    }

    /**
     * Builds one Game with a fixed title and link and hands it to the adapter's addData; nothing
     * is loaded from storage or network.
     */
    public void initDatas() {
        final Game game = new Game();
        game.setTitle("跳跳秀逗白白，快去上天摘香蕉吧！");
        game.setUrl("http://get.news.example/g/mmttt/");

        adapter.addData(game);
    }
}
