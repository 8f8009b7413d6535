package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.model.entity.Channel;
import com.velretia.model.net.response.AllChannelResp;
import com.velretia.model.net.response.SelectChannelResp;
import com.velretia.news.R;
import com.velretia.news.presenter.AllChannelPresenter;
import com.velretia.news.service.SetAllChannelIntentService;
import com.velretia.news.ui.views.AllChannelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目管理: every channel, the subscribed ones first and checked, in their order. A tap takes a
 * channel out, or puts it after the subscribed ones; on leaving, a changed set is saved at once by
 * SetAllChannelIntentService, which also tells the home feed.
 */
public class AllChannelActivity extends BaseActivity implements AllChannelView {
    @BindView(R.id.listview_all_channel)
    ListView listView;

    private AllChannelPresenter presenter;
    private List<Channel> allChannels;
    private int[] selectedIds;
    private ArrayList<Channel> channels = new ArrayList<>();
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_channel);
        setTitle(R.string.all_channel_title);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel channel = channels.remove(position);
                channel.setSelected(!channel.isSelected());
                channels.add(selectedCount(), channel);
                changed = true;
                show();
            }
        });
        presenter = new AllChannelPresenter(this);
        presenter.getAllChannel();
        presenter.getSelectChannel();
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            SetAllChannelIntentService.startActionSetAllChannel(this,
                    new ArrayList<>(channels.subList(0, selectedCount())));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private int selectedCount() {
        int count = 0;
        for (Channel channel : channels) {
            if (channel.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /** Once both the channels and the subscribed ids are there. */
    private void build() {
        if (allChannels == null || selectedIds == null) {
            return;
        }
        for (int id : selectedIds) {
            for (Channel channel : allChannels) {
                if (channel.getId().equals(String.valueOf(id))) {
                    channel.setSelected(true);
                    channels.add(channel);
                }
            }
        }
        for (Channel channel : allChannels) {
            if (!channel.isSelected()) {
                channels.add(channel);
            }
        }
        show();
    }

    private void show() {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < channels.size(); i++) {
            listView.setItemChecked(i, channels.get(i).isSelected());
        }
    }

    @Override
    public void getAllChannelResult(AllChannelResp resp) {
        if (resp.getError() == 0) {
            allChannels = resp.getList();
            build();
        } else {
            Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getAllChannelError(Throwable t) {
        Toast.makeText(this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getSelectChannelResult(SelectChannelResp resp) {
        if (resp.getError() == 0) {
            selectedIds = resp.getData().getChannels();
            build();
        } else {
            Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getSelectChannelError(Throwable t) {
        Toast.makeText(this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
    }

    /** The set is saved by SetAllChannelIntentService, which outlives this screen. */
    @Override
    public void setAllChannelResult(SelectChannelResp resp) {
    }

    @Override
    public void setAllChannelError(Throwable t) {
    }
}
