/*
 * First step of changing the phone number: it shows the current user's phone and checks the
 * entered password against it through UserModel. When the server returns error 0, it calls
 * checkSuccess on the host, which must implement Fragment1Listener. Other error codes show the
 * server message, and request failures show a generic toast.
 */
package com.velretia.news.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.util.TextSizeUtil;

import rx.Subscriber;

/**
 * 修改手机号步骤一，验证密码
 */
public class ChangePhoneFragment1 extends Fragment {
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    private View rootView;
    private UserModel userModel;
    private Fragment1Listener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_phone_fragment1, container, false);
        TextSizeUtil.resetSize(rootView);
        ButterKnife.bind(this, rootView);
        // The phone comes from the globally held user, and submit later reads it back from this
        // view for the check.
        txtPhone.setText(CustomApplication.user.getPhone());
        btnSubmit.getBackground();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement Fragment1Listener; otherwise attaching throws
        // ClassCastException.
        listener = (Fragment1Listener) context;
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        String password = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = txtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone))
            return;
        if (userModel == null) {
            userModel = new UserModel();
        }
        // UserModel is created on the first submit and reused after that. onCompleted does
        // nothing, because results are handled in onNext.
        userModel.checkPassword(phone, password).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), "验证失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResp baseResp) {
                switch (baseResp.getError()) {
                    case 0:
                        listener.checkSuccess();
                        break;
                    default:
                        Toast.makeText(getActivity(), baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Implemented by the host so it can move on once the password check succeeds.
     */
    public interface Fragment1Listener {
        void checkSuccess();
    }
}
