/*
 * Lists the user's interaction records. onCreate sets up the list and subscribes once to
 * InteractionModel.getThemeRecord; on error code 0 the data fills ThemeRecordAdapter, any other
 * code shows the server's msg, and a stream error shows a load-failure toast. The subscription is
 * kept in sub and unsubscribed in onDestroy, so no further items reach the finished activity.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.model.entity.Theme;
import com.velretia.model.model.InteractionModel;
import com.velretia.model.net.response.ThemeResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.ui.adapter.ThemeRecordAdapter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class TopicRecordActivity extends BaseActivity {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private ThemeRecordAdapter adapter;
    /**
     * Holds the only request made by this screen; null until onCreate subscribes.
     */
    private Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_record);
        setTitle("互动记录");
        adapter = new ThemeRecordAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);
        InteractionModel interactionModel = new InteractionModel();
        sub = interactionModel.getThemeRecord()
                .subscribe(new Subscriber<ThemeResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TopicRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ThemeResp themeResp) {
                        switch (themeResp.getError()) {
                            case 0:
                                List<Theme> list = themeResp.getData();
                                // A null data list leaves the adapter as it was, with no message
                                // shown.
                                if (list != null) {
                                    adapter.setDatas(list);
                                }
                                break;
                            default:
                                Toast.makeText(TopicRecordActivity.this, themeResp.getMsg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running before sub was assigned.
        if (sub != null) {
            sub.unsubscribe();
        }
    }
}
