/*
 * Collects a suggestion text with an optional QQ number and phone number and sends it through
 * UserModel.suggest, showing the server's message in a toast. onCreate sets up a watcher that
 * keeps a character counter current. The submit click builds a SuggestReq from the fields, the
 * stored user id when there is one, the device model and the app version name, then subscribes to
 * the request. Every subscription is kept in a list so that onDestroy can unsubscribe all of them.
 * The model and the update helper are created on the first submit and then reused.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.User;
import com.velretia.model.model.UserModel;
import com.velretia.model.net.request.SuggestReq;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.R;
import com.velretia.news.util.CheckUpdate;
import com.velretia.news.util.PhoneUtil;
import com.velretia.news.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SuggestActivity extends BaseActivity {

    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_qq)
    EditText editQQ;
    @BindView(R.id.edit_suggest)
    EditText editSuggest;
    @BindView(R.id.text_count)
    TextView textCount;

    /**
     * Created on the first submit and reused for every later one.
     */
    private UserModel userModel;
    /**
     * Grows by one entry per submit; onDestroy unsubscribes every entry.
     */
    private List<Subscription> subs = new ArrayList<>();

    /**
     * Used only to read the installed package's version name; created on the first submit.
     */
    private CheckUpdate checkUpdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        setTitle("投诉建议");

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // TextWatcher interface.
        editSuggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The count is the full current length, so 12 characters shows "12/150".
                    textCount.setText(s.length() + "/150");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The device model is logged under the tag "http" here and sent again with each request in
        // submit.
        String line1Number = PhoneUtil.getPhoneModel();
        Log.i("http",line1Number);
    }


    @OnClick(R.id.text_submit)
    void onClick(View view) {
        // ButterKnife routes only the submit view here, so the switch has a single case.
        switch (view.getId()) {
            case R.id.text_submit:   // 提交
                submit();
                break;
        }
    }


    private void submit() {
        if (userModel == null) {
            userModel = new UserModel();
        }

        // Trimming first makes whitespace-only input count as empty, which shows a toast and stops
        // the submit.
        String content = editSuggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入建议内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // QQ and phone are optional and are sent trimmed, possibly as empty strings.
        String qq = editQQ.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        SuggestReq suggestReq = new SuggestReq();

        suggestReq.setContent(content);
        suggestReq.setQq(qq);
        suggestReq.setPhone(phone);

        // The uid is set only when a user is stored in preferences; otherwise the request goes
        // without one.
        User user = SharePreferencesUtil.getUserInfo();
        if (user != null) {
            String id = user.getId();
            suggestReq.setUid(id);
        }

        if (checkUpdate == null) {
            checkUpdate = new CheckUpdate(this);
        }

        // The device model and the app version name go with every suggestion.
        suggestReq.setPhone_version(PhoneUtil.getPhoneModel());
        String versionName = checkUpdate.getPackageInfo().versionName;
        suggestReq.setApp_version(versionName);


        Subscription sub = userModel.suggest(suggestReq).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(SuggestActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResp baseResp) {
                // Both branches show the server's message, so the error code only decides the
                // branch and not the text.
                switch (baseResp.getError()) {
                    case 0:
                        Toast.makeText(SuggestActivity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(SuggestActivity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        // Kept so that onDestroy can cancel the request if the screen closes before it finishes.
        subs.add(sub);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Returns early when nothing was submitted.
        if (subs == null || subs.isEmpty()) return;
        for (Subscription sub : subs) {
            sub.unsubscribe();
        }
    }
}
