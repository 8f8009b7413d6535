package com.velretia.news.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.news.R;
import com.velretia.news.service.SettingsIntentService;
import com.velretia.news.ui.fragment.OrdinaryFragment;
import com.velretia.news.ui.fragment.OriginalFragment;
import com.velretia.news.util.CikuSpUtil;

import rx.Subscriber;

/**
 * 词库首页：通稿（OrdinaryFragment）与专题（OriginalFragment）两个菜单
 */
public class EditEntryActivity extends BaseActivity {

    @BindView(R.id.text_common)
    TextView textCommon;
    @BindView(R.id.text_special)
    TextView textSpecial;

    private Fragment ordinaryFragment;
    private Fragment originalFragment;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_entry);
        setTitle("词库");

        //更新图片主机和分类
        Intent intent = new Intent(this, SettingsIntentService.class);
        intent.setAction(SettingsIntentService.ACTION_GET_SETTINGS);
        startService(intent);

        ordinaryFragment = getSupportFragmentManager().findFragmentByTag("ordinary");
        originalFragment = getSupportFragmentManager().findFragmentByTag("original");
        if (ordinaryFragment == null || originalFragment == null) {
            ordinaryFragment = new OrdinaryFragment();
            originalFragment = new OriginalFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, ordinaryFragment, "ordinary")
                    .add(R.id.content, originalFragment, "original")
                    .hide(originalFragment)
                    .commit();
        }
        textCommon.setSelected(!ordinaryFragment.isHidden());
        textSpecial.setSelected(ordinaryFragment.isHidden());
    }

    @OnClick({R.id.text_common, R.id.text_special})
    void onClick(View view) {
        boolean common = view.getId() == R.id.text_common;
        textCommon.setSelected(common);
        textSpecial.setSelected(!common);
        getSupportFragmentManager().beginTransaction()
                .show(common ? ordinaryFragment : originalFragment)
                .hide(common ? originalFragment : ordinaryFragment)
                .commit();
    }

    /**
     * 注销登录确认
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setMessage("确定注销登录吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            logoutCiku();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    private void logoutCiku() {
        new UserModel().logout().subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResp baseResp) {
            }
        });
        CikuSpUtil.clearUserInfo();
        startActivity(new Intent(this, LoginCikuActivity.class));
        finish();
    }
}
