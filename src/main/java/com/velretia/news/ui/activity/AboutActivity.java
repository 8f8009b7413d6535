/*
 * Shows the app version and the user-agreement link, and asks the settings service whether a newer
 * version exists. onCreate calls init, which reads the installed version name and code, and then
 * checkUpdate, which sends that code to the service. When the reply reports a new version, its
 * info is kept in data and the check-version text becomes an enabled update prompt. Tapping the
 * prompt hands data to CheckUpdate to show the update dialog.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.AppInfo;
import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.net.request.AppSettingsReq;
import com.velretia.model.net.response.AppSettingResp;
import com.velretia.news.R;
import com.velretia.news.util.CheckUpdate;

import java.io.File;
import java.io.IOException;

import rx.Subscriber;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.text_xieyi)
    TextView textXieyi;
    @BindView(R.id.txt_check_version)
    TextView txtCheck;
    @BindView(R.id.txt_version)
    TextView txtVersion;

    private CheckUpdate checkUpdate;
    private AppSettingsModel appSettingsModel;
    /**
     * Installed version code, set by init; checkUpdate must run after init or it sends 0.
     */
    private int version;

    /**
     * Version info from the settings reply; it stays null until the service reports hasNew == 1,
     * so update() does nothing before then.
     */
    private AppInfo.VersionInfo data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The HTML font tag colours only the agreement title, not the leading word.
        textXieyi.setText(Html.fromHtml("查看 <font color='#e60084'>《看用户使用协议》</font>"));

        // init comes first because checkUpdate reads the version it sets.
        init();
        checkUpdate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("http","onBackPressed");
    }

    /**
     * Makes a cikunewsimg directory and an empty image.jpg inside the app's private files
     * directory, logging both paths; an existing file is left as it is.
     */
    public void test(){
        File file = getFilesDir();
        if (file != null){
            Log.i("file","file = " + file.getAbsolutePath());
        }

        File filenew = new File(file.getPath()+"/cikunewsimg");
        if(!filenew.exists()){
            filenew.mkdirs();
        }

        File image = new File(filenew+"/image.jpg");
        if(!image.exists()){
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(image != null){
            Log.i("file","imagefile = " + image.getAbsolutePath());
        }
    }

    @OnClick({R.id.txt_check_version,R.id.text_xieyi})
    void onClick(View v){
        switch (v.getId()){
            case R.id.txt_check_version:
                update();
                break;
            case R.id.text_xieyi:
                String url = "http://test-newsapi.example/app/agreement.html";
                Intent intent = new Intent(this,WebActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
                break;
        }
    }

    private void update(){
        // Normally already created by init; the null check covers a call made before that.
        if(checkUpdate == null){
            checkUpdate = new CheckUpdate(this);
        }
        if(data != null){
            checkUpdate.setUpdateContent(data.getInfo());
            checkUpdate.setUpdateUrl(data.getApp_url());
            checkUpdate.setNewVersionStr(data.getVersion());
            checkUpdate.showUpdate();
        }
    }

    private void checkUpdate() {
        if(appSettingsModel == null){
            appSettingsModel = new AppSettingsModel();
        }


        AppSettingsReq appSettingsReq = new AppSettingsReq();
        // The numeric version code is sent as a string, with channel "0".
        appSettingsReq.setV_app(version+"");
        appSettingsReq.setV_channel("0");
        appSettingsModel.getAppSettings(appSettingsReq).subscribe(new Subscriber<AppSettingResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AppSettingResp appSettingResp) {
                // Only error 0 together with hasNew 1 changes the UI; any other reply leaves it
                // untouched.
                switch (appSettingResp.getError()){
                    case 0:
                        AppInfo appInfo = appSettingResp.getApp();
                        if(appInfo != null){
                            int hasNew = appInfo.getHasNew();
                            if(hasNew == 1){
                                data = appInfo.getData();
                                txtCheck.setText("更新到版本 v"+data.getVersion());
                                txtCheck.setEnabled(true);
                            }
                        }
                        break;
                }
            }
        });



    }

    private void init(){
        checkUpdate = new CheckUpdate(this);
        // versionName is what the user sees; versionCode is what the settings request sends.
        String versionName = checkUpdate.getPackageInfo().versionName;
        version = checkUpdate.getPackageInfo().versionCode;
        txtVersion.setText("v"+versionName);
    }
}
