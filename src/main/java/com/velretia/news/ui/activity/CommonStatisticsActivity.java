package com.velretia.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.model.ciku.entity.Statistics;
import com.velretia.model.ciku.model.UserModel;
import com.velretia.model.ciku.net.response.StatisticsResp;
import com.velretia.news.R;
import com.velretia.news.util.CikuSpUtil;

import rx.Observable;
import rx.Subscriber;

/**
 * 通稿统计：关键词总数与我的文章各状态数量
 */
public class CommonStatisticsActivity extends BaseActivity {

    @BindView(R.id.text_all)
    TextView textAll;
    @BindView(R.id.text_islock)
    TextView textIslock;
    @BindView(R.id.text_uncheckup)
    TextView textUncheckup;
    @BindView(R.id.text_ischeckup)
    TextView textIscheckup;
    @BindView(R.id.text_tuigao)
    TextView textTuigao;
    @BindView(R.id.text_wait_settoweb)
    TextView textWaitSettoweb;
    @BindView(R.id.text_is_invalid)
    TextView textIsInvalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        setTitle("通稿统计");
        getStatistics(new UserModel()).subscribe(new Subscriber<StatisticsResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CommonStatisticsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(StatisticsResp resp) {
                switch (resp.getError()) {
                    case 0:
                        show(resp.getData());
                        break;
                    case -1001:
                        CikuSpUtil.clearUserInfo();
                        Toast.makeText(CommonStatisticsActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CommonStatisticsActivity.this, LoginCikuActivity.class));
                        finish();
                        break;
                    default:
                        Toast.makeText(CommonStatisticsActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    protected Observable<StatisticsResp> getStatistics(UserModel userModel) {
        return userModel.getCommonStatistics();
    }

    private void show(Statistics statistics) {
        textAll.setText(statistics.getAll().getArticle_count());
        textIslock.setText(statistics.getIslock().getArticle_count());
        textUncheckup.setText(statistics.getUncheckup_all().getArticle_count());
        textIscheckup.setText(statistics.getIscheckup().getArticle_count());
        textTuigao.setText(statistics.getTuigao().getArticle_count());
        textWaitSettoweb.setText(statistics.getWait_settoweb().getArticle_count());
        textIsInvalid.setText(statistics.getIs_invalid().getArticle_count());
    }
}
