/*
 * Collects a recipient's name, phone and address and submits a gift exchange to the store service.
 * onCreate takes the gift from the launching intent and refills the three fields from values saved
 * in preferences by an earlier submit. submit() checks for a logged-in user and non-empty fields,
 * saves the entries back to the same preferences, and then, when a gift is present, sends the
 * exchange request. Success closes the screen, and a server error shows its message.
 */
package com.velretia.news.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velretia.model.entity.Gift;
import com.velretia.model.model.StoreModel;
import com.velretia.model.net.request.ExchangeGiftReq;
import com.velretia.model.net.response.BaseResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;

import rx.Subscriber;
import rx.Subscription;

/**
 * 兑换礼品
 */
public class ExchangeActivity extends BaseActivity {
    public static final String EXCHANGE_TYPE_GIFT = "exchange_type_gift";
    public static final String EXCHANGE_TYPE_GOODS = "exchange_type_goods";

    private SharedPreferences sp;
    private StoreModel storeModel;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_address)
    EditText editAddress;

    /**
     * Gift passed in the intent under "goods"; its id and cost go into the request.
     */
    private Gift gift;
    private String type;
    /**
     * Held so onDestroy can unsubscribe from a request still in flight.
     */
    private Subscription sub;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setTitle("完善联系信息");
        // If the type is anything other than EXCHANGE_TYPE_GIFT, gift stays null and submit()
        // sends no request.
        type = getIntent().getStringExtra("exchange_type");
        if(EXCHANGE_TYPE_GIFT.equals(type)){
            gift = (Gift) getIntent().getSerializableExtra("goods");
        }
        if(sp == null){
            // Same preference file and keys that submit() writes, so the form reopens with the
            // last submitted contact details.
            sp = getSharedPreferences("sp_name_exchange_msg", MODE_APPEND);
        }
        String name = sp.getString("sp_key_exchange_msg_name","");
        String phone = sp.getString("sp_key_exchange_msg_phone","");
        String address = sp.getString("sp_key_exchange_msg_address","");
        editName.setText(name);
        editPhone.setText(phone);
        editAddress.setText(address);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sub != null) {
            sub.unsubscribe();
        }
    }

    @OnClick(R.id.btn_submit)
    void onClick(View view){
        switch (view.getId()){
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    public void  submit(){
        // With no logged-in user the tap does nothing and shows no message.
        if(CustomApplication.user == null){
            return;
        }
        // Values are trimmed, so an entry of only spaces counts as empty and is rejected below.
        String name = editName.getText().toString().trim();
        String mobile = editPhone.getText().toString().trim();
        String address = editAddress.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(mobile)){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(address)){
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if(sp == null){
            sp = getSharedPreferences("sp_name_exchange_msg", MODE_APPEND);
        }
        // Contact details are saved before the gift check and the request, so they are kept even
        // when no request is sent or it fails.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sp_key_exchange_msg_name",name);
        editor.putString("sp_key_exchange_msg_phone",mobile);
        editor.putString("sp_key_exchange_msg_address",address);
        editor.apply();
        if(storeModel == null){
            storeModel = new StoreModel();
        }
        if(gift == null){
            return;
        }
        ExchangeGiftReq req = new ExchangeGiftReq();
        req.setGiftid(gift.getId());
        req.setCoupon("0");// 没有兑换券
        // The cost sent is the gift's own cost as carried in the intent.
        req.setCost(gift.getCost());
        req.setName(name);
        req.setMobile(mobile);
        req.setAddress(address);
        sub = storeModel.exchangeGift(req).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(ExchangeActivity.this, "兑换失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(BaseResp baseResp) {
                // Error 0 means the exchange went through; any other code keeps the form open and
                // shows the server's message.
                switch (baseResp.getError()){
                    case 0:
                        Toast.makeText(ExchangeActivity.this, "兑换成功", Toast.LENGTH_LONG).show();
                        ExchangeActivity.this.finish();
                        break;
                    default:
                        Toast.makeText(ExchangeActivity.this, baseResp.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
