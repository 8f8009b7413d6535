/*
 * Builds the mine tab from the shared login in CustomApplication.user. refresh either shows a
 * logged-out state or asks MinePresenter for the points and the unread count. It runs from
 * onResume and also from onHiddenChanged, because a tab switched by show and hide gets no
 * onResume. Answers come back through the MineView callbacks. Signing in opens the dialog first,
 * the answer closes it, and on success the points are fetched again. One click handler sends every
 * entry to its screen; the nickname leads to login or to user info depending on the login.
 */
package com.velretia.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.model.entity.Integral;
import com.velretia.model.net.response.IntegralResp;
import com.velretia.model.net.response.SignResp;
import com.velretia.model.net.response.UnReadMsgResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.customview.MineView;
import com.velretia.news.presenter.MinePresenter;
import com.velretia.news.tuku.activity.TukuIntroActivity;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.news.ui.activity.CikuIntroActivity;
import com.velretia.news.ui.activity.CollectActivity;
import com.velretia.news.ui.activity.ExchangeRecordActivity;
import com.velretia.news.ui.activity.GameActivity;
import com.velretia.news.ui.activity.IntegralRulesActivity;
import com.velretia.news.ui.activity.LoginActivity;
import com.velretia.news.ui.activity.Main2Activity;
import com.velretia.news.ui.activity.MessageActivity;
import com.velretia.news.ui.activity.SettingActivity;
import com.velretia.news.ui.activity.ShopActivity;
import com.velretia.news.ui.activity.TakeCashActivity;
import com.velretia.news.ui.activity.TaskActivity;
import com.velretia.news.ui.activity.TopicRecordActivity;
import com.velretia.news.ui.activity.UserInfoActivity;

/**
 * The mine tab: the logged-in user's points, the daily sign-in and the unread message count,
 * loaded whenever the tab shows with a login. A -1001 answer (login expired) logs out.
 */
public class MineFragment extends BaseFragment implements MineView {
    @BindView(R.id.text_nickname)
    TextView textNickname;
    @BindView(R.id.text_integral)
    TextView textIntegral;
    @BindView(R.id.text_sign)
    TextView textSign;
    @BindView(R.id.text_msg_count)
    TextView textMsgCount;
    private MinePresenter presenter;

    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, rootView);
        // The presenter is created with the view, before onResume can run refresh.
        presenter = new MinePresenter(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHidden is true when a fragment transaction has hidden the tab; then nothing reloads
        // until onHiddenChanged(false).
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // Logged out: no request is sent, points read 0 and the badge is hidden. The sign text
        // keeps whatever it showed before.
        if (CustomApplication.user == null) {
            textNickname.setText(R.string.mine_not_login);
            textIntegral.setText("0");
            textMsgCount.setVisibility(View.GONE);
            return;
        }
        textNickname.setText(CustomApplication.user.getNickname());
        // The two requests are independent and each callback updates only its own views, so they
        // may answer in any order.
        presenter.getIntegral();
        presenter.getUnreadMsg();
    }

    @OnClick({R.id.text_sign, R.id.text_nickname, R.id.llayout_message, R.id.text_task, R.id.text_shop,
            R.id.text_exchange_record, R.id.text_take_cash, R.id.text_integral_rules, R.id.text_collect,
            R.id.text_topic_record, R.id.text_ciku, R.id.text_hot_keywords, R.id.text_tuku, R.id.text_game,
            R.id.text_setting})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_sign:
                // The dialog opens before the request, and both signResult and signError close it.
                showProgress();
                presenter.sign();
                break;
            case R.id.text_nickname:
                // The target is chosen at click time, so it follows the current login.
                open(CustomApplication.user == null ? LoginActivity.class : UserInfoActivity.class);
                break;
            case R.id.llayout_message:
                open(MessageActivity.class);
                break;
            case R.id.text_task:
                open(TaskActivity.class);
                break;
            case R.id.text_shop:
                open(ShopActivity.class);
                break;
            case R.id.text_exchange_record:
                open(ExchangeRecordActivity.class);
                break;
            case R.id.text_take_cash:
                open(TakeCashActivity.class);
                break;
            case R.id.text_integral_rules:
                open(IntegralRulesActivity.class);
                break;
            case R.id.text_collect:
                open(CollectActivity.class);
                break;
            case R.id.text_topic_record:
                open(TopicRecordActivity.class);
                break;
            case R.id.text_ciku:
                open(CikuIntroActivity.class);
                break;
            case R.id.text_hot_keywords:
                open(Main2Activity.class);
                break;
            case R.id.text_tuku:
                open(TukuIntroActivity.class);
                break;
            case R.id.text_game:
                open(GameActivity.class);
                break;
            case R.id.text_setting:
                open(SettingActivity.class);
                break;
        }
    }

    /**
     * Every other entry opens its screen without checking the login here.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null only if the fragment is destroyed before onCreateView ran.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void closeProgress() {
        closeProgressDialog();
    }

    @Override
    public void signResult(SignResp signResp) {
        // Closed first, so no outcome, logout included, leaves the dialog showing.
        closeProgress();
        switch (signResp.getError()) {
            case 0:
                Toast.makeText(getActivity(), signResp.getMsg(), Toast.LENGTH_SHORT).show();
                // Points are fetched again so the count and the signed text reflect the new
                // sign-in.
                presenter.getIntegral();
                break;
            // The host is cast to BaseActivity, so this fragment must sit in one for logout to
            // work.
            case -1001:
                ((BaseActivity) getActivity()).logout();
                break;
            default:
                Toast.makeText(getActivity(), signResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void signError(Throwable e) {
        closeProgress();
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getIntegralResult(IntegralResp integralResp) {
        switch (integralResp.getError()) {
            case 0:
                Integral integral = integralResp.getData();
                textIntegral.setText(String.valueOf(integral.getIntegral()));
                // is_sign 1 shows the signed text and any other value shows the sign text; for
                // example, 0 offers signing in.
                textSign.setText(integral.getIs_sign() == 1 ? R.string.mine_signed : R.string.mine_sign);
                break;
            case -1001:
                ((BaseActivity) getActivity()).logout();
                break;
            default:
                Toast.makeText(getActivity(), integralResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * On failure the points keep the value last shown.
     */
    @Override
    public void getIntegralError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getUnreadMsgResult(UnReadMsgResp unReadMsgResp) {
        // Nonzero codes are ignored and the badge stays as it was. For example, a total of 3 shows
        // "3", while 0 hides the badge.
        if (unReadMsgResp.getError() == 0) {
            int total = unReadMsgResp.getUnread().getTotal();
            textMsgCount.setText(String.valueOf(total));
            textMsgCount.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Failures are silent; the badge keeps its last state.
     */
    @Override
    public void getUnreadMsgError(Throwable e) {
    }
}
