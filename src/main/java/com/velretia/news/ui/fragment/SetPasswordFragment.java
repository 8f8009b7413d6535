/*
 * Second registration step: shows the phone number passed in through the fragment arguments and
 * collects a password twice. Once both password fields are filled and equal, it hands the password
 * to the hosting RegistCikuNextActivity. The phone goes from getInstance into the arguments and
 * then into a text view, and next() reads it back from that view. So the fragment needs its
 * arguments set, as getInstance does, before onCreateView runs.
 */
package com.velretia.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.news.R;
import com.velretia.news.ui.activity.RegistCikuNextActivity;

public class SetPasswordFragment extends Fragment {

    private View rootView;

    /**
     * Each call creates a new instance that holds the given phone in its arguments.
     */
    public static SetPasswordFragment getInstance(String phone) {
        SetPasswordFragment setPasswordFragment = new SetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        setPasswordFragment.setArguments(bundle);
        return setPasswordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_password, container, false);
        ButterKnife.bind(this, rootView);
        // Falls back to an empty string when the key is missing, and an empty phone makes next()
        // ignore every submit.
        phone = getArguments().getString("phone", "");
        textPhone.setText(phone);
        return rootView;
    }

    @BindView(R.id.text_phone)
    TextView textPhone;

    @BindView(R.id.edit_password)
    EditText editPassword;

    @BindView(R.id.edit_password_confirm)
    EditText editPasswordConfirm;

    private String phone;

    @OnClick({R.id.text_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit:
                next();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, with the error shown on the field
     * at fault: empty password, then empty confirmation, then mismatch. Both values are trimmed
     * before comparing, so "abc " and "abc" count as equal.
     */
    public void next() {
        String phone = textPhone.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String password_confirm = editPasswordConfirm.getText().toString().trim();
        // With no phone, nothing happens and no error is shown.
        if (!TextUtils.isEmpty(phone)) {
            if (TextUtils.isEmpty(password)) {
                editPassword.setError("请输入密码");
            } else {
                if (TextUtils.isEmpty(password_confirm)) {
                    editPasswordConfirm.setError("请输入密码");
                } else {
                    // On a match the trimmed password goes to the host; the cast throws if the
                    // fragment sits in any other activity.
                    if (password.equals(password_confirm)) {
                        ((RegistCikuNextActivity) getActivity()).next(password);
                    } else {
                        editPasswordConfirm.setError("两次输入的密码不一样");
                    }
                }
            }
        }
    }
}
