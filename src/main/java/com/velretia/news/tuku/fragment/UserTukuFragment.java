/*
 * Shows the signed-in user's avatar and nickname from locally stored user info and sends taps on
 * the profile entries to their screens. The user data is read once in onViewCreated, so changes
 * made elsewhere appear only when the view is created again. All navigation goes through one
 * ButterKnife click handler that switches on the tapped view's ID.
 */
package com.velretia.news.tuku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.velretia.news.R;
import com.velretia.news.tuku.activity.ShenheActivity;
import com.velretia.news.tuku.activity.TixianActivity;
import com.velretia.news.tuku.activity.TuigaoActivity;
import com.velretia.news.tuku.activity.TukuPhotoFoldersActivity;
import com.velretia.news.tuku.activity.UserInfoActivity;
import com.velretia.news.tuku.activity.YXTukuActivity;
import com.velretia.news.util.TukuSpUtil;
import com.velretia.tukumodel.entity.User;

/**
 * 个人图库
 *
 */
public class UserTukuFragment extends BaseFragment {

    @BindView(R.id.image_header)
    ImageView imageHeader;
    @BindView(R.id.text_user_name)
    TextView textUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_tuku, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null user leaves the header image and name as the layout defines them.
        User user = TukuSpUtil.getUserInfo();
        if (user != null) {
            // The avatar is requested only for a non-empty URL; otherwise the image view keeps its
            // layout default.
            if (!TextUtils.isEmpty(user.getHeadImgUrl())) {
                Picasso.with(getActivity()).load(user.getHeadImgUrl()).into(imageHeader);
            }
            // The nickname is set whenever a user exists, even if the avatar URL was empty.
            textUserName.setText(user.getNickname());
        }
    }

    /**
     * Each ID listed here needs a matching case in the switch below, or taps on that view do
     * nothing.
     */
    @OnClick({R.id.text_tuigao, R.id.image_header, R.id.text_tixian,
            R.id.text_tuku, R.id.text_shenhe, R.id.text_feihuodou,
            R.id.text_geren, R.id.text_teshu})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_tuigao:
                startActivity(new Intent(getActivity(), TuigaoActivity.class));
                break;
            case R.id.image_header:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.text_tixian:
                startActivity(new Intent(getActivity(), TixianActivity.class));
                break;
            case R.id.text_tuku:
                startActivity(new Intent(getActivity(), YXTukuActivity.class));
                break;
            case R.id.text_shenhe:
                //审核中
                startActivity(new Intent(getActivity(), ShenheActivity.class));
                break;
            case R.id.text_geren:
                // My own gallery entry opens the folder list without extras.
                Intent in = new Intent(getActivity(), TukuPhotoFoldersActivity.class);
                startActivity(in);
                break;
            case R.id.text_feihuodou:
                break;
            case R.id.text_teshu:
                break;
        }
    }
}
