/*
 * Channel picker for an article being edited. It loads either the special or the common channel
 * list, chosen by the article type in the EditIntentData extra, and shows the result in a list.
 * Tapping a channel writes its name, id and islife into that same EditIntentData and opens
 * SelectKeywordActivity with it. Pull-to-refresh repeats the load, and the
 * news_ciku_select_article_success broadcast closes the screen. Error -1001 from either load
 * clears the stored user info and opens LoginCikuActivity.
 */
package com.velretia.news.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.model.ciku.entity.Channel;
import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.response.ChannelsResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.ui.adapter.ChannelListAdapter;
import com.velretia.news.util.CikuSpUtil;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择频道界面
 */
public class SelectChannelActivity extends BaseActivity {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Created by the first load and reused by later refreshes.
     */
    private UserModel userModel;
    private ChannelListAdapter adapter;

    /**
     * Read from the editintentdata extra in onCreate. Its article type picks which list to load,
     * and each tap adds the chosen channel before passing it on.
     */
    private EditIntentData intentData;

    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        setTitle("频道选择");

        // Callers must supply this extra, because getDatas and the click handler use it without a
        // null check.
        intentData = (EditIntentData) getIntent().getSerializableExtra("editintentdata");

        adapter = new ChannelListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0.5f, "#eeeeee");
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ChannelListAdapter.OnItemClickListener() {
            @Override
            public void onClick(Channel channel) {
                //选择关键词--下一步
                Intent intent = new Intent(SelectChannelActivity.this, SelectKeywordActivity.class);
                // The same object is reused across taps: each tap overwrites the channel fields
                // before attaching the extra, so the next screen sees only the latest pick.
                intentData.setChannel(channel.getName());
                intentData.setChannelId(channel.getId());
                intentData.setIslife(channel.getIslife());
                intent.putExtra("editintentdata", intentData);
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });
        // Shows the spinner for the first load; the subscriber turns it off when the load ends.
        swipeRefreshLayout.setRefreshing(true);

        getDatas();

        //注册一个广播接收器
        receiver = new Receiver();
        //注册接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("news_ciku_select_article_success");
        // onDestroy unregisters this receiver when it has been set.
        registerReceiver(receiver, filter);
    }

    /**
     * Any article type other than these two constants starts no request.
     */
    private void getDatas() {
        if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL)
            getSpecialChannels();
        else if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON)
            getCommonChannels();
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action, with a non-empty action string, closes the screen.
            if (!TextUtils.isEmpty(action) && action.equals("news_ciku_select_article_success")) {
                //发布成功
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    //获取普通的频道列表
    private void getCommonChannels() {
        if (userModel == null)
            userModel = new UserModel();
        // The request runs on an IO thread and its callbacks run on the main thread, so onNext and
        // onError can touch the views.
        userModel.getCommonChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChannelsResp>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(SelectChannelActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ChannelsResp channelsResp) {
                        // Error 0 with a non-empty list replaces the adapter data and shows the
                        // list. A null or empty list only shows a toast and leaves any earlier
                        // rows in place.
                        switch (channelsResp.getError()) {
                            //成功
                            case 0:
                                List<Channel> list = channelsResp.getList();
                                if (list != null && !list.isEmpty()) {
                                    adapter.setDatas(list);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(SelectChannelActivity.this, "频道列表为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // -1001 clears the stored user info, opens LoginCikuActivity and
                            // closes this screen.
                            case -1001:
                                CikuSpUtil.clearUserInfo();
                                Toast.makeText(SelectChannelActivity.this, channelsResp.getMsg(), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(SelectChannelActivity.this, LoginCikuActivity.class));
                                finish();
                                break;
                            default:
                                //请求失败,显示原因
                                Toast.makeText(SelectChannelActivity.this, channelsResp.getMsg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Cleared here as well, so the spinner stops for every error code without
                        // waiting for onCompleted.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    //获取特殊的频道列表
    private void getSpecialChannels() {
        if (userModel == null)
            userModel = new UserModel();
        // Uses the same threading and response handling as getCommonChannels; only the source list
        // differs.
        userModel.getSpecialChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChannelsResp>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(SelectChannelActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ChannelsResp channelsResp) {
                        switch (channelsResp.getError()) {
                            //成功
                            case 0:
                                List<Channel> list = channelsResp.getList();
                                if (list != null && !list.isEmpty()) {
                                    adapter.setDatas(list);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(SelectChannelActivity.this, "频道列表为空", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case -1001:
                                CikuSpUtil.clearUserInfo();
                                Toast.makeText(SelectChannelActivity.this, channelsResp.getMsg(), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(SelectChannelActivity.this, LoginCikuActivity.class));
                                finish();
                                break;
                            default:
                                //请求失败,显示原因
                                Toast.makeText(SelectChannelActivity.this, channelsResp.getMsg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }
}
