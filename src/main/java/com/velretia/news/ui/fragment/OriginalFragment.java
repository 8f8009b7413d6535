/*
 * Shows the same action menu as OrdinaryFragment, with three differences. Every EditIntentData it
 * sends is marked ARTICLE_TYPE_SPECIAL, statistics open SpecialStatisticsActivity, and an extra
 * text_baijiahao item opens CikuEdit2Activity. Taps are routed by view id through one switch.
 * Article actions pass their data under the "editintentdata" extra, with a from value for channel
 * selection and the manuscript screen and a type string for the six ArticleListCikuActivity lists.
 */
package com.velretia.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.news.R;
import com.velretia.news.ciku.activity.CikuEdit2Activity;
import com.velretia.news.ui.activity.ArticleListCikuActivity;
import com.velretia.news.ui.activity.EditEntryActivity;
import com.velretia.news.ui.activity.ManuscriptActivity;
import com.velretia.news.ui.activity.SelectChannelActivity;
import com.velretia.news.ui.activity.SpecialStatisticsActivity;

public class OriginalFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_original, container, false);
        // Binding attaches the @OnClick handler to the inflated views; without it, no tap reaches
        // onClick.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Eleven ids, each with its own case below. Any new item needs an entry here and a case in the
     * switch, or its taps are dropped.
     */
    @OnClick({R.id.text_tongji, R.id.text_logout, R.id.text_select, R.id.text_manuscript, R.id.text_release, R.id.text_change, R.id.text_queue, R.id.text_audit, R.id.text_complete, R.id.text_invalid, R.id.text_baijiahao})
    void onClick(View view) {
        switch (view.getId()) {
            // The cast requires the host to be EditEntryActivity, which owns the logout dialog.
            case R.id.text_logout://注销登陆
                ((EditEntryActivity) getActivity()).showDialog();
                break;
            case R.id.text_select://选题
                Intent selectIntent = new Intent(getActivity(), SelectChannelActivity.class);
                EditIntentData editIntentData = new EditIntentData();
                // ARTICLE_TYPE_SPECIAL on every EditIntentData is what separates these actions
                // from the same ones in OrdinaryFragment.
                editIntentData.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData.setFrom(EditIntentData.FROM_CREATE_ARTICLE);
                selectIntent.putExtra("editintentdata", editIntentData);
                startActivity(selectIntent);
                break;
            case R.id.text_manuscript://稿签
                // The manuscript screen gets FROM_MYNULL, while channel selection gets
                // FROM_CREATE_ARTICLE.
                Intent manuscriptIntent = new Intent(getActivity(), ManuscriptActivity.class);
                EditIntentData editIntentData1 = new EditIntentData();
                editIntentData1.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData1.setFrom(EditIntentData.FROM_MYNULL);
                manuscriptIntent.putExtra("editintentdata", editIntentData1);
                startActivity(manuscriptIntent);
                break;
            // These six list cases differ only in the type string, which selects which list
            // ArticleListCikuActivity shows.
            case R.id.text_change://返工
                Intent againIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData2 = new EditIntentData();
                editIntentData2.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData2.setType("need_edit_again");
                againIntent.putExtra("editintentdata", editIntentData2);
                startActivity(againIntent);
                break;
            case R.id.text_release://直接发布
                Intent releaseIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData3 = new EditIntentData();
                editIntentData3.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData3.setType("release");
                releaseIntent.putExtra("editintentdata", editIntentData3);
                startActivity(releaseIntent);
                break;
            case R.id.text_queue://排版
                Intent queueIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData4 = new EditIntentData();
                editIntentData4.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData4.setType("waitset");
                queueIntent.putExtra("editintentdata", editIntentData4);
                startActivity(queueIntent);
                break;
            case R.id.text_audit://复审
                Intent auditIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData5 = new EditIntentData();
                editIntentData5.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData5.setType("waitcheckup");
                auditIntent.putExtra("editintentdata", editIntentData5);
                startActivity(auditIntent);
                break;
            case R.id.text_complete://已处理
                Intent completeIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData6 = new EditIntentData();
                editIntentData6.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData6.setType("my");
                completeIntent.putExtra("editintentdata", editIntentData6);
                startActivity(completeIntent);
                break;
            case R.id.text_invalid://无效稿
                Intent invalidIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData7 = new EditIntentData();
                editIntentData7.setArticleType(EditIntentData.ARTICLE_TYPE_SPECIAL);
                editIntentData7.setType("is_invalid");
                invalidIntent.putExtra("editintentdata", editIntentData7);
                startActivity(invalidIntent);
                break;
            // CikuEdit2Activity is started with no EditIntentData, so it receives neither article
            // type nor from value.
            case R.id.text_baijiahao:
                Intent dayIntent = new Intent(getActivity(), CikuEdit2Activity.class);
                startActivity(dayIntent);
                break;
            // Opens the special statistics screen rather than the common one, and attaches no
            // extra.
            case R.id.text_tongji://统计
                startActivity(new Intent(getActivity(), SpecialStatisticsActivity.class));
                break;
        }
    }
}
