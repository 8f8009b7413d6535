/*
 * Registration step that shows the phone number from its arguments and asks for a password twice.
 * On submit it checks the input and passes the password to the host RegistTukuNextActivity's
 * next(). It should be built with getInstance so the "phone" argument exists. It must be hosted by
 * that activity because of the cast.
 */
package com.velretia.news.tuku.fragment;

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
import com.velretia.news.tuku.activity.RegistTukuNextActivity;

public class SetPasswordTukuFragment extends Fragment {

    @BindView(R.id.text_phone)
    TextView textPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.edit_password_confirm)
    EditText editPasswordConfirm;

    private View rootView;
    private String phone;

    /**
     * Stores the phone in the arguments Bundle so it survives when the fragment is recreated.
     */
    public static SetPasswordTukuFragment getInstance(String phone) {

        SetPasswordTukuFragment fragment = new SetPasswordTukuFragment();

        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_password_tuku, container, false);
        ButterKnife.bind(this, rootView);

        // Falls back to "" if the key is missing. It relies on arguments having been set, as
        // getInstance does.
        phone = getArguments().getString("phone", "");
        textPhone.setText(phone);

        return rootView;
    }

    @OnClick({R.id.text_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit:
                next();
                break;
        }
    }

    public void next() {
        // The phone is read back from the view. If it is empty, submit stops without showing any
        // error.
        String phoneStr = textPhone.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String passwordConfirm = editPasswordConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            return;
        }
        // Checks run in order, and the first failure sets an error on its field and returns.
        // Trimming means a password of only spaces counts as empty.
        if (TextUtils.isEmpty(password)) {
            editPassword.setError("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            editPasswordConfirm.setError("请输入密码");
            return;
        }
        // The values are compared after trimming, so "abc " and "abc" count as the same.
        if (!password.equals(passwordConfirm)) {
            editPasswordConfirm.setError("两次输入的密码不一样");
            return;
        }

        ((RegistTukuNextActivity) getActivity()).next(password);
    }
}
