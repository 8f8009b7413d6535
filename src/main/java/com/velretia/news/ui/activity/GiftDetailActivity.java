/*
 * Shows one gift's details, fetched by id, and lets a signed-in user go on to exchange it.
 * onCreate reads the id from the intent and asks GiftDetailPresenter for the gift, and the
 * presenter answers through getGiftDetailResult or getGiftDetailError. A successful result fills
 * the text fields, loads the picture with Picasso, may enable the buy button and reveals the
 * content. The buy button sends a signed-out user to LoginActivity and otherwise passes the loaded
 * gift to ExchangeActivity.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velretia.model.entity.Gift;
import com.velretia.model.net.response.GiftResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.presenter.GiftDetailPresenter;
import com.velretia.news.ui.views.GiftDetailView;

/**
 * 礼品详情
 */

public class GiftDetailActivity extends BaseActivity implements GiftDetailView {

    @BindView(R.id.img_item_shop)
    ImageView img;
    @BindView(R.id.txt_gift_intro)
    TextView txtIntro;
    @BindView(R.id.txt_gift_rules)
    TextView txtRules;
    @BindView(R.id.txt_gift_name)
    TextView txtName;
    @BindView(R.id.txt_gift_cost)
    TextView txtCost;
    @BindView(R.id.txt_gift_count)
    TextView txtCount;
    @BindView(R.id.btn_buy)
    Button btnBuy;

    @BindView(R.id.progressbar_activity_gift_detail)
    ProgressBar progressBar;
    @BindView(R.id.scrollview_activity_gift_detail_content)
    ScrollView mScrollView;

    private String giftid;
    private GiftDetailPresenter presenter;
    private Transformation transformation;
    /**
     * Last gift returned by the presenter. It is the object passed to ExchangeActivity when the
     * user buys.
     */
    private Gift gift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        setTitle(R.string.txt_gift_detail);
        // initData must run first because it sets giftid. With an empty or absent id, no request
        // is made.
        initData();
        presenter = new GiftDetailPresenter(this);
        if (!TextUtils.isEmpty(giftid)) {
            presenter.getGiftDetail(giftid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.onDestroy();
        }
    }

    @OnClick(R.id.btn_buy)
    void onClick(View view){
        switch (view.getId()){
            case R.id.btn_buy:
                // A null CustomApplication.user counts as signed out.
                if (CustomApplication.user == null) {
                    startActivity(new Intent(GiftDetailActivity.this, LoginActivity.class));
                }else {
                    Intent intent = new Intent(this, ExchangeActivity.class);
                    intent.putExtra("goods", gift);
                    // Marks the exchange as a gift with a fixed exchange_type value.
                    intent.putExtra("exchange_type", "exchange_type_gift");
                    startActivity(intent);
                }
                break;
        }
    }

    private void initData(){
        giftid = getIntent().getStringExtra("giftid");
        transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = CustomApplication.sWidth;
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return "transformation desiredWidth";
            }
        };
    }

    @Override
    public void getGiftDetailResult(GiftResp resp) {
        switch (resp.getError()){
            case 0:
                // The progress bar is hidden only when the error is 0. Other codes just show the
                // server message.
                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                gift = resp.getData();
                // A success with no data leaves the content hidden.
                if (gift != null){
                    String pic_url = gift.getPic_url();
                    // The image is requested only for a non-empty URL. Otherwise the layout's own
                    // image stays.
                    if (!TextUtils.isEmpty(pic_url)){
                        Picasso.with(this).load(pic_url).into(img);
                    }
                    try {
                        txtName.setText(gift.getTitle());
                        txtCost.setText("￥" + gift.getCost());
                        txtCount.setText("剩余：" + gift.getAmount());
                        txtIntro.setText(gift.getIntro());
                        txtRules.setText(gift.getRules());

                        // The amount is compared as the text "0", so any other value, such as "3",
                        // enables buying. This code never disables the button, so its starting
                        // state comes from the layout.
                        if (!gift.getAmount().equals("0")) {
                            btnBuy.setEnabled(true);
                        }
                    }catch (Exception e) {
                    }finally {
                        // Runs even if a setter or the amount check throws, for example when the
                        // amount is null, so the content is revealed with whatever was filled in.
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getGiftDetailError(Throwable e) {
        // Shows only a toast and leaves the views unchanged.
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }
}
