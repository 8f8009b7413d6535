/*
 * Shows the feed list of one channel, with pull-to-refresh, endless scrolling and a subscribe
 * button. The first page is fetched by the url extra when one is given, and otherwise by the
 * channel id. Each page result stores hasMore and nextUrl, which the scroll listener and loadMore
 * use to request the next page and append it. init reads the locally saved subscribed channel ids
 * to label the button. A successful subscribe appends this id to that list, saves the home url
 * from the server and broadcasts a channel-change action.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.Feed;
import com.velretia.model.net.response.ArticleListResp;
import com.velretia.model.net.response.SelectChannelResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.ChannelPresenter;
import com.velretia.news.ui.adapter.SelectAdapter;
import com.velretia.news.ui.views.ChannelView;
import com.velretia.news.util.SerializeUtil;

import java.util.List;

/**
 * 频道界面
 * <p/>
 * 显示新闻列表
 */
public class ChannelActivity extends BaseActivity implements ChannelView {

    @BindView(R.id.image_add_channel)
    TextView textAddChannel;          //订阅
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ChannelPresenter presenter;

    private SelectAdapter selectAdapter;

    /**
     * When this is non-empty it takes priority over channelId, for both the first load and
     * pull-to-refresh.
     */
    private String url;     // 从上一个页面传过来的url

    //频道的名字和id
    private String channelName;
    private String channelId;

    //判断是否需要加载更多
    private int hasMore;           //1:代表有更多数据

    /**
     * Null until a page result arrives; loadMore does nothing while it is empty, so no paging
     * happens before the first result.
     */
    private String nextUrl;        //下一页的地址

    /**
     * Set before a load-more request and cleared in both load-more callbacks, so only one
     * next-page request runs at a time.
     */
    private boolean isLoadingMore; //加载更多请求进行中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        presenter = new ChannelPresenter(this);

        url = getIntent().getStringExtra("url");
        channelName = getIntent().getStringExtra("name");
        channelId = getIntent().getStringExtra("id");

        hideActionBar();

        textTitle.setText(channelName);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Allows paging again on a pull; the refreshed result then overwrites hasMore and
                // nextUrl with the server's values.
                hasMore = 1;
                if (TextUtils.isEmpty(url)) {
                    //进行刷新
                    presenter.getDataFromId(channelId);
                } else {
                    //进行刷新
                    presenter.getData(url);
                }
            }
        });

        selectAdapter = new SelectAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(selectAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast depends on the LinearLayoutManager that is installed below, before this
                // listener can run.
                int endCompletelyPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastCompletelyVisibleItemPosition();
                // Can fire on every scroll event while the last row is visible; the loading
                // flag in loadMore keeps the same nextUrl from being requested again.
                if (endCompletelyPosition == selectAdapter.getItemCount() - 1) {
                    //最后一个item完全显示
                    if (hasMore == 1) {
                        loadMore();
                    }
                }
            }
        });


        // Uses the same url-or-id choice as the refresh listener, so the first load and later
        // refreshes hit the same source.
        if (TextUtils.isEmpty(url)) {
            //根据id来获取数据
            presenter.getDataFromId(channelId);
        } else {
            //根据url来获取数据
            presenter.getData(url);
        }

        // Reads only local preferences, so the button label is set without waiting for the network
        // request above.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    /**
     * 判断该频道是否已经订阅
     */
    public void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("yxnews_sp_selected_channels",
                MODE_PRIVATE);
        // When no list has been saved, the empty default is decoded; if decoding gives null, the
        // label keeps its layout value.
        String strChannels = sharedPreferences.getString("channels", "");

        int[] channels = (int[]) SerializeUtil.decode(strChannels);

        try {
            // Integer.valueOf throws for a null or non-numeric id; the catch below absorbs this
            // and leaves the label unchanged.
            int id = Integer.valueOf(channelId);
            if (null != channels) {
                // This is a linear scan: with saved ids {3, 7, 12} and channelId "7", the match at
                // index 1 sets the label to subscribed.
                boolean isSelected = false;
                for (int i = 0; i < channels.length; i++) {
                    if (id == channels[i]) {
                        isSelected = true;
                        textAddChannel.setText("已订阅");
                        break;
                    }
                }

                if (!isSelected) {
                    textAddChannel.setText("订阅");
                }
            }
        } catch (Exception e) {

        }
    }

    @OnClick({R.id.image_back, R.id.image_add_channel})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.image_add_channel:
                //订阅这个频道
                if (!textAddChannel.getText().equals("已订阅")) {
                    presenter.addChannel(channelId);
                }
                break;
        }
    }

    public void loadMore() {
        // Both guards are required: no request already in flight, and a next-page url from the
        // last result.
        if (!isLoadingMore && !TextUtils.isEmpty(nextUrl)) {
            isLoadingMore = true;
            presenter.loadMore(nextUrl);
        }
    }

    @Override
    public void getDataResult(ArticleListResp result) {
        switch (result.getError()) {
            case 0:
                // On success the paging state is always replaced; an empty list keeps the previous
                // rows because setDatas is skipped.
                hasMore = result.getHasMore();
                nextUrl = result.getNextUrl();
                List<Feed> feeds = result.getList();
                if (feeds != null && !feeds.isEmpty()) {
                    selectAdapter.setDatas(feeds);
                }
                break;


            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every result, success or error code, so the spinner also stops after the
        // first load.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getDataError(Throwable throwable) {
        Toast.makeText(this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreResult(ArticleListResp result) {
        // Cleared before the outcome is checked, so both success and error codes allow the next
        // page request.
        isLoadingMore = false;

        switch (result.getError()) {
            case 0:
                hasMore = result.getHasMore();
                nextUrl = result.getNextUrl();
                List<Feed> feeds = result.getList();
                if (feeds != null && !feeds.isEmpty()) {
                    // Appends to the existing rows, unlike the full replacement in getDataResult.
                    selectAdapter.addDatas(feeds);
                }
                break;


            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void loadMoreError(Throwable throwable) {
        // Clearing the flag lets the next scroll to the bottom retry the same nextUrl.
        isLoadingMore = false;
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addChannelResult(SelectChannelResp result) {
        switch (result.getError()) {
            case 0:
                //订阅成功
                //修改SharePreferences中的频道数据
                //增加该频道
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "yxnews_sp_selected_channels", MODE_PRIVATE);
                String strChannels = sharedPreferences.getString("channels", "");
                try {
                    // The local list is updated only when a saved string exists; for example,
                    // saved {3, 7} and channelId "12" become {3, 7, 12}.
                    if (!TextUtils.isEmpty(strChannels)) {
                        int[] channels = (int[]) SerializeUtil.decode(strChannels);
                        int[] newChannels = new int[channels.length + 1];
                        System.arraycopy(channels, 0, newChannels, 0, channels.length);
                        // A non-numeric id or a decoding failure is caught below; the saved list
                        // stays as it was, but the home url and label steps still run.
                        int id = Integer.valueOf(channelId);
                        newChannels[newChannels.length - 1] = id;

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("channels", SerializeUtil.encode(newChannels));
                        editor.commit();
                    }
                } catch (Exception e) {

                }

                //修改主页面的需要刷新的请求链接
                String homeUrl = result.getHomeUrl();
                // The home url is saved and the broadcast is sent only when the server returns a
                // non-empty url.
                if (!TextUtils.isEmpty(homeUrl)) {
                    SharedPreferences home_url = getSharedPreferences("home_url",
                            MODE_PRIVATE);
                    SharedPreferences.Editor edit = home_url.edit();
                    edit.putString("url", result.getHomeUrl());
                    edit.commit();
                    //通知其他界面修改频道UI
                    sendBroadcast(new Intent("news_action_change_channels"));
                }

                // The label changes even if the local list update above failed, so it reflects the
                // server's answer.
                textAddChannel.setText("已订阅");
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void addChannelError(Throwable throwable) {
        Toast.makeText(this, "订阅失败", Toast.LENGTH_SHORT).show();
    }
}
