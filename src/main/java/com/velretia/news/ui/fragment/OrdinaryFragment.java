/*
 * Shows a menu of actions for ordinary articles and starts the matching screen when one is tapped.
 * Taps go through a single handler that switches on the view id. Most article actions build an
 * EditIntentData marked ARTICLE_TYPE_COMMON and pass it under the "editintentdata" extra. Channel
 * selection and the manuscript screen set a from value, while the six list actions open
 * ArticleListCikuActivity with a type string that picks which list it shows. Logout is handed to
 * the host activity, and statistics open CommonStatisticsActivity with no extra.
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
import com.velretia.news.ui.activity.ArticleListCikuActivity;
import com.velretia.news.ui.activity.CommonStatisticsActivity;
import com.velretia.news.ui.activity.EditEntryActivity;
import com.velretia.news.ui.activity.ManuscriptActivity;
import com.velretia.news.ui.activity.SelectChannelActivity;

public class OrdinaryFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ordinary, container, false);
        // Binding attaches the @OnClick handler below to the views of the inflated layout; without
        // it, no tap reaches onClick.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Each of these ten ids has a case below. A new menu item must be added both to this list and
     * to the switch: an id missing here never reaches onClick, and an id without a case is
     * ignored.
     */
    @OnClick({R.id.text_tongji, R.id.text_logout, R.id.text_select, R.id.text_manuscript, R.id.text_release, R.id.text_change, R.id.text_queue, R.id.text_audit, R.id.text_complete, R.id.text_invalid})
    void onClick(View view) {
        switch (view.getId()) {
            // The cast requires the host to be EditEntryActivity; the confirmation dialog belongs
            // to that activity.
            case R.id.text_logout://注销登陆
                ((EditEntryActivity) getActivity()).showDialog();
                break;
            // Here and for the manuscript screen only from is set and type stays unset; the list
            // actions below do the reverse.
            case R.id.text_select://选题
                Intent selectIntent = new Intent(getActivity(), SelectChannelActivity.class);
                EditIntentData editIntentData = new EditIntentData();
                editIntentData.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                editIntentData.setFrom(EditIntentData.FROM_CREATE_ARTICLE);
                selectIntent.putExtra("editintentdata", editIntentData);
                startActivity(selectIntent);
                break;
            case R.id.text_manuscript://稿签
                Intent manuscriptIntent = new Intent(getActivity(), ManuscriptActivity.class);
                EditIntentData editIntentData1 = new EditIntentData();
                editIntentData1.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                // FROM_MYNULL differs from the FROM_CREATE_ARTICLE used for channel selection, so
                // the two screens receive different from values.
                editIntentData1.setFrom(EditIntentData.FROM_MYNULL);
                manuscriptIntent.putExtra("editintentdata", editIntentData1);
                startActivity(manuscriptIntent);
                break;
            // The six list cases are identical except for the type string: need_edit_again,
            // release, waitset, waitcheckup, my and is_invalid.
            case R.id.text_change://返工
                Intent againIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData2 = new EditIntentData();
                editIntentData2.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                editIntentData2.setType("need_edit_again");
                againIntent.putExtra("editintentdata", editIntentData2);
                startActivity(againIntent);
                break;
            case R.id.text_release://直接发布
                Intent releaseIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData3 = new EditIntentData();
                editIntentData3.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                editIntentData3.setType("release");
                releaseIntent.putExtra("editintentdata", editIntentData3);
                startActivity(releaseIntent);
                break;
            case R.id.text_queue://排版
                Intent queueIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData4 = new EditIntentData();
                editIntentData4.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                editIntentData4.setType("waitset");
                queueIntent.putExtra("editintentdata", editIntentData4);
                startActivity(queueIntent);
                break;
            case R.id.text_audit://复审
                Intent auditIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData5 = new EditIntentData();
                editIntentData5.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                editIntentData5.setType("waitcheckup");
                auditIntent.putExtra("editintentdata", editIntentData5);
                startActivity(auditIntent);
                break;
            case R.id.text_complete://已处理
                Intent completeIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData6 = new EditIntentData();
                editIntentData6.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                // The type "my" is what opens the list this item leads to.
                editIntentData6.setType("my");
                completeIntent.putExtra("editintentdata", editIntentData6);
                startActivity(completeIntent);
                break;
            case R.id.text_invalid://无效稿
                Intent invalidIntent = new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData7 = new EditIntentData();
                editIntentData7.setArticleType(EditIntentData.ARTICLE_TYPE_COMMON);
                editIntentData7.setType("is_invalid");
                invalidIntent.putExtra("editintentdata", editIntentData7);
                startActivity(invalidIntent);
                break;
            // No extra is attached, so the statistics screen receives no article type.
            case R.id.text_tongji://统计
                startActivity(new Intent(getActivity(), CommonStatisticsActivity.class));
                break;
        }
    }


}
