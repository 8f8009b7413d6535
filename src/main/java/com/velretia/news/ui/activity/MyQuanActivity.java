package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.velretia.news.R;

/**
 * 我的奖券: one voucher of the voucher list (JiangquanFragment): its conditions ("title"), its
 * number ("orderid") and whether it won ("iswin": 0 not drawn, 1 won, 2 not won).
 */
public class MyQuanActivity extends BaseActivity {

    @BindView(R.id.txt_quan_title)
    TextView txtTitle;
    @BindView(R.id.txt_quan_code)
    TextView txtCode;
    @BindView(R.id.txt_quan_state)
    TextView txtState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quan);
        setTitle("我的奖券");
        txtTitle.setText(getIntent().getStringExtra("title"));
        txtCode.setText("券号：" + getIntent().getStringExtra("orderid"));
        String iswin = getIntent().getStringExtra("iswin");
        if ("1".equals(iswin)) {
            txtState.setText("中奖");
        } else if ("2".equals(iswin)) {
            txtState.setText("未中奖");
        } else {
            txtState.setText("未开奖");
        }
    }
}
