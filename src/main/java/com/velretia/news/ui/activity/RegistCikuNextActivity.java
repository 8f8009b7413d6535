/*
 * Runs the last ciku registration steps as two fragments in one container: step "1" collects a
 * password and calls next, and step "2" collects a name and QQ and calls submit. All values go
 * into one RegistCikuReq, seeded with the phone and token from the intent, which submit sends
 * through UserModel. A successful registration opens LoginCikuActivity and closes this screen. The
 * password survives recreation through the saved state bundle.
 */
package com.velretia.news.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.request.RegistCikuReq;
import com.velretia.model.ciku.net.response.BaseResp;
import com.velretia.news.R;
import com.velretia.news.ui.fragment.SetPasswordFragment;
import com.velretia.news.ui.fragment.SetUserInfoFragment;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class RegistCikuNextActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private UserModel userModel;
    /**
     * Held so onDestroy can stop a registration that is still in flight.
     */
    private Subscription sub;
    private String phone;
    private String token;
    /**
     * Gathers the fields from both steps. It exists from construction, so setters work before any
     * step finishes.
     */
    private RegistCikuReq registCikuReq = new RegistCikuReq();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_ciku_next);

        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        registCikuReq.setPhone(phone);
        registCikuReq.setToken(token);
        // After recreation the intent still supplies the phone and token, but the password entered
        // earlier lives only in the saved bundle.
        if (savedInstanceState != null) {
            registCikuReq.setPassword(savedInstanceState.getString("password"));
        }

        initFragment(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The password step's entry, which submit sends after a recreation.
        outState.putString("password", registCikuReq.getPassword());
    }

    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // On recreation the FragmentManager restores its own fragments, so the first step is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            showFragment(transaction, "1");
            transaction.commit();
        }
    }

    /**
     * Looks the step up by tag. When none is found, a new fragment is made and added; otherwise a
     * hidden one is shown. Every other fragment is hidden in the same transaction, which is then
     * committed.
     */
    public void showFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragment == null) {//先检测fragment是否已经存在
            fragment = createFragment(tag);
            transaction.add(R.id.content, fragment);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        //隐藏其余fragment
        hideFragment(tag, transaction);
        transaction.commit();
    }

    /**
     * Works like the one-argument form but leaves the commit to the caller, which lets
     * initFragment commit once.
     */
    public void showFragment(FragmentTransaction transaction, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {//先检测fragment是否已经存在
            fragment = createFragment(tag);
            transaction.add(R.id.content, fragment);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        //隐藏其余fragment
        hideFragment(tag, transaction);
    }

    /**
     * getFragments lists fragments already added, not those still pending in this transaction, so
     * a fragment added just before stays visible. When no fragment has the tag, every listed
     * fragment is hidden.
     */
    public void hideFragment(String fragmentTag, FragmentTransaction transaction) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment item : fragments) {
                if (fragment == null || fragment != item) {
                    transaction.hide(item);
                }
            }
        }
    }

    /**
     * Any tag other than "1" or "2" returns null.
     */
    private Fragment createFragment(String tag) {
        Fragment fragment = null;
        switch (tag) {
            case "1":
                fragment = SetPasswordFragment.getInstance(phone);
                break;
            case "2"://设置用户信息
                fragment = new SetUserInfoFragment();
                break;
        }
        return fragment;
    }

    /**
     * Called by the password step. It stores the password and moves to the user-info step.
     */
    public void next(String password) {
        registCikuReq.setPassword(password);
        showFragment("2");
    }

    /**
     * Completes the request with the name and QQ and subscribes to it. onStart shows the spinner
     * before the request runs, and onCompleted or onError hides it. Error 0 opens login and
     * finishes this screen; any other value shows the server message and keeps the form.
     */
    public void submit(String name, String qq) {
        registCikuReq.setQq(qq);
        registCikuReq.setName(name);
        if (userModel == null) {
            userModel = new UserModel();
        }
        sub = userModel.registCiku(registCikuReq).subscribe(new Subscriber<BaseResp>() {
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
                Toast.makeText(RegistCikuNextActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResp result) {
                switch (result.getError()) {
                    case 0:
                        Toast.makeText(RegistCikuNextActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(RegistCikuNextActivity.this, LoginCikuActivity.class));
                        finish();
                        break;
                    default:
                        Toast.makeText(RegistCikuNextActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the callbacks from reaching a destroyed activity.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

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
