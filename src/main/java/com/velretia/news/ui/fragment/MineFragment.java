package com.velretia.news.ui.fragment;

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
import com.velretia.news.ui.activity.BaseActivity;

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
        presenter = new MinePresenter(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        if (CustomApplication.user == null) {
            textNickname.setText(R.string.mine_not_login);
            textIntegral.setText("0");
            textMsgCount.setVisibility(View.GONE);
            return;
        }
        textNickname.setText(CustomApplication.user.getNickname());
        presenter.getIntegral();
        presenter.getUnreadMsg();
    }

    @OnClick(R.id.text_sign)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_sign:
                showProgress();
                presenter.sign();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        closeProgress();
        switch (signResp.getError()) {
            case 0:
                Toast.makeText(getActivity(), signResp.getMsg(), Toast.LENGTH_SHORT).show();
                presenter.getIntegral();
                break;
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

    @Override
    public void getIntegralError(Throwable e) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getUnreadMsgResult(UnReadMsgResp unReadMsgResp) {
        if (unReadMsgResp.getError() == 0) {
            int total = unReadMsgResp.getUnread().getTotal();
            textMsgCount.setText(String.valueOf(total));
            textMsgCount.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void getUnreadMsgError(Throwable e) {
    }
}
