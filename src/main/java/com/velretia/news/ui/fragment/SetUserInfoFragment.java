/*
 * Last registration step: collects a name and a QQ number and, when both are non-empty after
 * trimming, passes them to submit on the hosting RegistCikuNextActivity.
 */
package com.velretia.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.ui.activity.RegistCikuNextActivity;

public class SetUserInfoFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_user_info, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @BindView(R.id.edit_name)
    EditText editName;

    @BindView(R.id.edit_qq)
    EditText editQQ;

    @OnClick({R.id.text_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit:
                submit();
                break;
        }
    }

    /**
     * The name is checked first, so a blank QQ field is flagged only once a name is present. The
     * QQ number is only checked for being non-empty. The host must be RegistCikuNextActivity or
     * the cast throws.
     */
    private void submit() {
        String name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            editName.setError("请输入姓名");
        } else {
            String qq = editQQ.getText().toString().trim();
            if (TextUtils.isEmpty(qq)) {
                editQQ.setError("请输入QQ号");
            } else {
                ((RegistCikuNextActivity) getActivity()).submit(name, qq);
            }
        }
    }
}
