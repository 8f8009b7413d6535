/*
 * Startup screen that asks the server whether a newer app version exists and then routes the user
 * onward. onCreate reads the installed version code through CheckUpdate, and checkUpdate() sends
 * it. A reply flagging a new version stores its details in data and opens the update prompt; any
 * other successful reply calls enter(). If the prompt is dismissed, CheckUpdate calls back into
 * cancelUpdate(), which either closes this screen or continues with enter(). enter() picks
 * MainActivity or StartActivity from a stored flag, and onDestroy drops the pending request.
 */
package com.velretia.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.velretia.model.entity.AppInfo;
import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.net.request.AppSettingsReq;
import com.velretia.model.net.response.AppSettingResp;
import com.velretia.news.R;
import com.velretia.news.util.CheckUpdate;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class EntryActivity extends AppCompatActivity implements CheckUpdate.OnCancelUpdate {
    @BindView(R.id.banner)
    ConvenientBanner banner;

    private AppSettingsModel appSettingsModel;
    private CheckUpdate checkUpdate;

    /**
     * Installed versionCode, filled by init(); it must be set before checkUpdate() builds the
     * request, which is why onCreate calls init() first.
     */
    private int version;
    private SharedPreferences sp;


    /**
     * Pending settings request, kept so onDestroy can unsubscribe and no reply reaches a destroyed
     * activity.
     */
    private Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        ButterKnife.bind(this);
        init();
        sp = getSharedPreferences("appstart",0);
        sp.getBoolean("isFirst",false);

        checkUpdate();
    }

    /**
     * Fills the banner with four fixed start images shown once each without wrap-around; the
     * page-change listener reacts to nothing.
     */
    public void setBanner(){
        ArrayList<Integer> imgUrls = new ArrayList<>();
        imgUrls.add(R.drawable.start1);
        imgUrls.add(R.drawable.start2);
        imgUrls.add(R.drawable.start3);
        imgUrls.add(R.drawable.start4);

        banner.setCanLoop(false);
        // transparent white (alpha 0)
        banner.setIndicatorBackground(0x00FFFFFF);
        banner.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, imgUrls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * Holder for one banner page; createView must run before UpdateUI, since UpdateUI writes into
     * the ImageView that createView stored.
     */
    static class BannerHolder implements Holder<Integer>{
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
           return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // data is a drawable resource id taken from the list built in setBanner, not an image
            // URL.
            imageView.setImageResource(data);
        }
    }

    private void checkUpdate(){
        if(appSettingsModel == null){
            appSettingsModel = new AppSettingsModel();
        }
        AppSettingsReq appSettingsReq = new AppSettingsReq();
        // The version is sent as its decimal string, e.g. versionCode 12 becomes "12".
        appSettingsReq.setV_app(version+"");
        appSettingsReq.setV_channel("0");
        sub = appSettingsModel.getAppSettings(appSettingsReq).subscribe(new Subscriber<AppSettingResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(EntryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(AppSettingResp appSettingResp) {
                // Only error code 0 is acted on; any other code falls through with no navigation
                // or message.
                switch (appSettingResp.getError()) {
                    case 0:
                        AppInfo appInfo = appSettingResp.getApp();
                        if (appInfo != null) {
                            if (appInfo.getHasNew() == 1) {
                                // Stored before update() because update() and, later,
                                // cancelUpdate() both read this field.
                                data = appInfo.getData();
                                update();
                            } else {
                                enter();
                            }
                        } else {
                            enter();
                        }
                        break;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.i("http","checkupdate start");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sub != null&&!sub.isUnsubscribed()){
            sub.unsubscribe();
        }
    }

    /**
     * Version details from the last reply with hasNew == 1; null until such a reply arrives.
     */
    private AppInfo.VersionInfo data;
    /**
     * Called when the user declines the update prompt: an enable value of 0 closes this screen
     * instead of letting the user in, and any other value proceeds as if no update existed.
     */
    public void cancelUpdate(){
        if(data.getEnable() == 0){
            this.finish();
        }else{
            enter();
        }
    }

    private void update(){
        // Normally already created by init(), so this only builds one if it is missing.
        if(checkUpdate == null){
            checkUpdate = new CheckUpdate(EntryActivity.this);
        }
        // Without version details no prompt is shown and the user stays on this screen.
        if(data!= null){
            checkUpdate.setUpdateContent(data.getInfo());
            checkUpdate.setUpdateUrl(data.getApp_url());
            checkUpdate.setNewVersionStr(data.getVersion());
            checkUpdate.showUpdate();
        }
    }

    private void enter(){
        SharedPreferences sp = getSharedPreferences("init", MODE_PRIVATE);
        // A stored value of 1 sends the user to MainActivity after a 500 ms pause; a missing key
        // reads as 0 and opens StartActivity at once.
        if(sp.getInt("isFirst",0) == 1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(EntryActivity.this,MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack so Back does not return to
                    // it.
                    finish();
                }
            },500);
        }else {
            startActivity(new Intent(this,StartActivity.class));
            finish();
        }
    }

    /**
     * Creates the CheckUpdate helper and takes the installed versionCode from it; checkUpdate()
     * and update() both rely on what this sets.
     */
    private void init(){
        checkUpdate = new CheckUpdate(this);
        version = checkUpdate.getPackageInfo().versionCode;
    }

}
