/*
 * Collects a name and a QQ number. Both must be non-empty after trimming before they are passed to
 * the host RegistTukuNextActivity's submit(). It must be hosted by that activity because of the
 * cast.
 */
package com.velretia.news.tuku.fragment;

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
import com.velretia.news.tuku.activity.RegistTukuNextActivity;

public class SetUserInfoTukuFragment extends Fragment {

    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_qq)
    EditText editQQ;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_user_info_tuku, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick({R.id.text_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit:
                submit();
                break;
        }
    }

    /**
     * The name is checked first, so if both fields are empty only the name field shows an error.
     */
    private void submit() {
        String name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            editName.setError("请输入姓名");
            return;
        }

        String qq = editQQ.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            editQQ.setError("请输入QQ号");
            return;
        }

        ((RegistTukuNextActivity) getActivity()).submit(name, qq);

    }
}
