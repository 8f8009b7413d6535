/*
 * Runs a two-step phone change inside one fragment container. The first fragment is added only on
 * a fresh start. When that fragment reports success through checkSuccess, the second fragment
 * replaces it on the back stack, so Back returns to step one.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velretia.news.R;
import com.velretia.news.ui.fragment.ChangePhoneFragment1;
import com.velretia.news.ui.fragment.ChangePhoneFragment2;

/**
 * 修改手机号界面
 */
public class ChangePhoneActivity extends BaseActivity implements ChangePhoneFragment1
        .Fragment1Listener {

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTitle("修改手机号码");

        fragmentManager = getSupportFragmentManager();

        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (null == savedInstanceState) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ChangePhoneFragment1 changePhoneFragment1 = new ChangePhoneFragment1();
            fragmentTransaction.add(R.id.fragment, changePhoneFragment1, "fragment1");
            fragmentTransaction.commit();
        }
    }

    //去修改手机号步骤二
    public void nextStep() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ChangePhoneFragment2 changePhoneFragment2 = new ChangePhoneFragment2();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.fragment, changePhoneFragment2, "fragment2");
        // Putting the replacement on the back stack makes Back show step one again instead of
        // closing the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void checkSuccess() {
        //开始修改手机号
        nextStep();
    }
}
