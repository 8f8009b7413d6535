/*
 * Takes a withdrawal amount for the account whose id arrives in the launching intent under
 * "accountid" and submits it through UserModel.cash. The request is subscribed on the io scheduler
 * and observed on the main thread. A zero error code hides the input and button and shows the
 * success panel; every outcome shows a toast. The latest subscription is kept in sub so that
 * onDestroy can unsubscribe it.
 */
package com.velretia.news.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.model.UserModel;
import com.velretia.model.net.response.CashResp;
import com.velretia.news.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TakeCashNextActivity extends BaseActivity {

    @BindView(R.id.edit_amount)
    EditText editAmount;
    @BindView(R.id.btn_activity_tack_cash_next_submit)
    Button btnSubmit;
    @BindView(R.id.llayout_take_cash_success)
    LinearLayout layoutSuccess;

    private UserModel userModel;
    private Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_cash_next);
        setTitle("提现");

        // The id is null if the extra is absent and is passed to cash exactly as received.
        accountID = getIntent().getStringExtra("accountid");
    }


    /**
     * Set once in onCreate and read on every submit.
     */
    private String accountID;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sub != null) {
            sub.unsubscribe();
        }
    }

    @OnClick(R.id.btn_activity_tack_cash_next_submit)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_tack_cash_next_submit:
                submit();
                break;
        }
    }

    public void submit() {
        // Only emptiness is checked; the trimmed text is sent as the amount without further
        // parsing.
        String amount = editAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
            return;
        }

        if (userModel == null) {
            userModel = new UserModel();
        }

        // Each submit overwrites sub, so onDestroy unsubscribes only the most recent request.
        sub = userModel.cash(accountID, amount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CashResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(TakeCashNextActivity.this, "网络异常，请稍后确认提现结果", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(CashResp cashResp) {
                switch (cashResp.getError()) {
                    case 0:
                        // Hiding the amount field and the button keeps this screen from submitting
                        // again after a successful withdrawal.
                        editAmount.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.GONE);
                        layoutSuccess.setVisibility(View.VISIBLE);
                        Toast.makeText(TakeCashNextActivity.this, cashResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(TakeCashNextActivity.this, cashResp.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
