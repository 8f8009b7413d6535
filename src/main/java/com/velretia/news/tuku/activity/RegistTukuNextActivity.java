/*
 * Second stage of registration, run as fragments in R.id.content: tag "1" asks for a password and
 * tag "2" for real name and QQ. RegistReq collects the phone and captcha from the intent, the
 * password through next, and the remaining fields through submit. submit sends the request through
 * UserModel.regist and, on success, opens LoginTukuActivity. Switching steps looks the tag up,
 * adds a new fragment when none is found, and hides every other fragment in the same transaction.
 */
package com.velretia.news.tuku.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.velretia.news.R;
import com.velretia.news.tuku.fragment.SetPasswordTukuFragment;
import com.velretia.news.tuku.fragment.SetUserInfoTukuFragment;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.news.util.PhoneUtil;
import com.velretia.tukumodel.model.UserModel;
import com.velretia.tukumodel.net.request.RegistReq;
import com.velretia.tukumodel.net.response.BaseResp;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class RegistTukuNextActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    private ProgressDialog progressDialog;

    /**
     * Built fresh with the activity; after recreation phone and captcha come from the intent again
     * and the password from the saved state, and submit sets the rest.
     */
    private RegistReq registReq = new RegistReq();

    private UserModel userModel;

    private Subscription sub;

    private String phone;
    private String captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_tuku_next);

        phone = getIntent().getStringExtra("phone");
        captcha = getIntent().getStringExtra("captcha");
        registReq.setPhone(phone);
        registReq.setCaptcha(captcha);
        // Without this restore a recreated activity would submit a null password.
        if (savedInstanceState != null) {
            registReq.setPassword(savedInstanceState.getString("password"));
        }

        initFragment(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The password step's entry, which submit sends after a recreation.
        outState.putString("password", registReq.getPassword());
    }

    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the saved fragments itself, so adding "1"
        // again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            showFragment(transaction, "1");
            transaction.commit();
        }
    }

    /**
     * Same steps as the overload below, but on a transaction of its own that it commits; the
     * overload leaves commit to the caller.
     */
    public void showFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragment == null) {
            fragment = createFragment(tag);
            transaction.add(R.id.content, fragment);
        } else {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            }
        }

        // A fragment added in this uncommitted transaction isn't in getFragments yet, so
        // hideFragment hides every fragment already present.
        hideFragment(tag, transaction);

        transaction.commit();
    }

    public void showFragment(FragmentTransaction transaction, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = createFragment(tag);
            transaction.add(R.id.content, fragment);
        } else {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            }
        }

        hideFragment(tag, transaction);
    }

    // hides every added fragment except the one with the given tag
    public void hideFragment(String tag, FragmentTransaction transaction) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (f != null && f == fragment) {
                    continue;
                }
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Maps step tags to fragments; SetPasswordTukuFragment receives the phone number. Any other
     * tag yields null.
     */
    private Fragment createFragment(String tag) {
        Fragment fragment = null;

        switch (tag) {
            case "1":
                fragment = SetPasswordTukuFragment.getInstance(phone);
                break;

            case "2":
                fragment = new SetUserInfoTukuFragment();
                break;
        }

        return fragment;
    }

    /**
     * Stores the first step's password in the request, then switches to step "2".
     */
    public void next(String password) {
        registReq.setPassword(password);

        showFragment("2");
    }

    public void submit(String realName, String qq) {
        registReq.setQq(qq);
        registReq.setRealname(realName);

        if (userModel == null) {
            userModel = new UserModel();
        }

        // The phone ID is filled in at submit time from PhoneUtil.getOpenid.
        registReq.setPhoneID(PhoneUtil.getOpenid(this));

        // onStart runs at subscribe time and shows the spinner; onCompleted and onError both hide
        // it.
        sub = userModel.regist(registReq).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onCompleted() {
                hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                Toast.makeText(RegistTukuNextActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResp baseResp) {
                // Code 0 means registered: login opens and this activity finishes, so Back can't
                // reach the form. Any other code shows the server's message and keeps the user on
                // step 2 to retry.
                switch (baseResp.getError()) {
                    case 0:
                        Toast.makeText(RegistTukuNextActivity.this, "注册成功", Toast.LENGTH_SHORT).show();

                        startActivity(new Intent(RegistTukuNextActivity.this, LoginTukuActivity.class));
                        finish();

                        break;

                    default:
                        Toast.makeText(RegistTukuNextActivity.this, baseResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Spinner dialog created on first use and reused; touching outside doesn't dismiss it.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
