/*
 * Shows the signed-in user's invitation code and shares it to four platforms through CustomShare.
 * Every share uses the same title, the code appended to a fixed label, the same download link and
 * the string "app". Only the QQ share gets a result listener, built on first use. onActivityResult
 * passes results to onQQResult, which hands them to the Tencent SDK so that listener can report
 * success or cancel.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.sharelib.CustomShare;
import com.velretia.sharelib.SharePlatform;

public class TuijianActivity extends BaseActivity {

    @BindView(R.id.txt_invitation_code)
    TextView textInvitationCode;
    private CustomShare customShare;
    private IUiListener tencentShareListener;

    /**
     * Filled from the signed-in user in onCreate and appended to the share text for every
     * platform.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian);
        setTitle("推荐好友", Color.parseColor("#333333"));
        // The user is read once at creation. Without a user, code keeps its initial value and the
        // label on screen is left unset.
        if (CustomApplication.user != null) {
            code = CustomApplication.user.getInvitation_code();
            textInvitationCode.setText(getResources().getString(R.string.txt_share_recommend_code) + code);
        }

    }

    @OnClick({R.id.ll_share_wechat, R.id.ll_share_friend, R.id.ll_share_qq, R.id.ll_share_sina})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share_wechat:
                // CustomShare is created on the first tap of any share button and reused for later
                // shares.
                if (customShare == null) {
                    customShare = new CustomShare();
                }
                customShare.share(SharePlatform.WXCHAT, this, getResources().getString(R.string.txt_share_to_friend_title)
                        , getResources().getString(R.string.txt_share_recommend_code) + code
                        , "http://news-api.sample-app.example/version/download", "app", null);
                break;
            case R.id.ll_share_friend:
                if (customShare == null) {
                    customShare = new CustomShare();
                }
                customShare.share(SharePlatform.WXCHAT_FRIDEND, this, getResources().getString(R.string.txt_share_to_friend_title)
                        , getResources().getString(R.string.txt_share_recommend_code) + code
                        , "http://news-api.sample-app.example/version/download", "app", null);
                break;
            case R.id.ll_share_qq:
                // The listener is built on the first QQ share and kept, because onQQResult passes
                // it to the SDK when the result comes back.
                if (tencentShareListener == null) {
                    tencentShareListener = new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            Toast.makeText(TuijianActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(UiError uiError) {

                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(TuijianActivity.this, R.string.toast_share_cancel, Toast.LENGTH_SHORT).show();
                        }
                    };

                }
                if (customShare == null) {
                    customShare = new CustomShare();
                }
                customShare.share(SharePlatform.QQ, this, getResources().getString(R.string.txt_share_to_friend_title)
                        , getResources().getString(R.string.txt_share_recommend_code) + code
                        , "http://news-api.sample-app.example/version/download", "app", tencentShareListener);
                break;
            case R.id.ll_share_sina:
                if (customShare == null) {
                    customShare = new CustomShare();
                }
                customShare.share(SharePlatform.SINA, this, getResources().getString(R.string.txt_share_to_friend_title)
                        , getResources().getString(R.string.txt_share_recommend_code) + code
                        , "http://news-api.sample-app.example/version/download", "app", null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the result is checked for the two SDK request codes.
        onQQResult(requestCode, resultCode, data);
    }

    public void onQQResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the SDK; any other result is ignored here.
        if (requestCode == 10104
                || requestCode == 10103) {
            Tencent.handleResultData(data, tencentShareListener);
        }
    }
}
