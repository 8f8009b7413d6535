/*
 * Two stages share one click handler. First comes a non-looping banner of four images. The first
 * tap on the enter text replaces the banner with a channel list and fetches the channels. The next
 * tap hands the selected channels to SetAllChannelIntentService and leaves for MainActivity. The
 * adapter field doubles as the stage marker: while it is null, the screen is still on the banner.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.velretia.model.entity.Channel;
import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.net.response.AllChannelResp;
import com.velretia.news.R;
import com.velretia.news.service.SetAllChannelIntentService;
import com.velretia.news.ui.adapter.ChannelSelectAdapter;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * First-run guide: pages through the start images, then offers the channels to pick
 * (ChannelSelectAdapter); entering subscribes the picked ones, records that the guide was seen
 * (isFirst 1 in the "init" preferences, which EntryActivity reads) and opens MainActivity.
 */
public class StartActivity extends BaseActivity {
    @BindView(R.id.banner)
    ConvenientBanner banner;
    @BindView(R.id.recycler_channel)
    RecyclerView recyclerChannel;
    @BindView(R.id.text_enter)
    TextView textEnter;
    private ChannelSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        hideActionBar();
        ArrayList<Integer> images = new ArrayList<>();
        images.add(R.drawable.start1);
        images.add(R.drawable.start2);
        images.add(R.drawable.start3);
        images.add(R.drawable.start4);
        // Without looping, the last image does not wrap around to the first.
        banner.setCanLoop(false);
        // Pages are built by EntryActivity's BannerHolder rather than by a holder of this class.
        // The two drawables are the normal and focused indicator dots.
        banner.setPages(new CBViewHolderCreator<EntryActivity.BannerHolder>() {
            @Override
            public EntryActivity.BannerHolder createHolder() {
                return new EntryActivity.BannerHolder();
            }
        }, images).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @OnClick(R.id.text_enter)
    void enter() {
        // First tap: build the list, swap the banner for it, set the skip wording and start
        // loading. The return keeps this same tap from also finishing the guide.
        if (adapter == null) {
            adapter = new ChannelSelectAdapter(this);
            recyclerChannel.setLayoutManager(new LinearLayoutManager(this));
            recyclerChannel.setAdapter(adapter);
            banner.setVisibility(View.GONE);
            recyclerChannel.setVisibility(View.VISIBLE);
            showSelect();
            new AppSettingsModel().getAllChannel().subscribe(new Action1<AllChannelResp>() {
                @Override
                public void call(AllChannelResp resp) {
                    // On failure the list stays empty, and a later tap still goes on to
                    // MainActivity with nothing selected.
                    adapter.setDatas(resp.getList());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(StartActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        ArrayList<Channel> selected = new ArrayList<>();
        // Keeps every channel marked selected. If the channels never loaded, the list is empty and
        // so is the selection.
        for (Channel channel : adapter.getmDatas()) {
            if (channel.isSelected()) {
                selected.add(channel);
            }
        }
        // The service is not started when nothing was picked, for example when the user skips.
        if (!selected.isEmpty()) {
            SetAllChannelIntentService.startActionSetAllChannel(this, selected);
        }
        // The flag is committed before MainActivity starts, so it is stored even though this
        // activity finishes right after.
        SharedPreferences.Editor editor = getSharedPreferences("init", MODE_PRIVATE).edit();
        editor.putInt("isFirst", 1);
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the guide from the back stack, so Back from MainActivity does not return
        // to it.
        finish();
    }

    /** Nothing picked: entering skips the choice. */
    public void showSelect() {
        textEnter.setText(R.string.start_skip);
    }

    /**
     * Shows the done wording on the enter text; showSelect and this method are the two labels of
     * the one button that both advances and finishes.
     */
    public void showSelectNext() {
        textEnter.setText(R.string.start_done);
    }
}
