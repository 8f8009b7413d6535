/*
 * Lists the gifts returned by the server. onCreate builds a vertical list with a thin divider and
 * an empty adapter, then asks ShopPresenter for the gifts. The presenter answers through the
 * ShopView callbacks: getGiftListResult fills the adapter or shows the server's message, and
 * getGiftListError shows a load-failed toast. Tapping a row starts GiftDetailActivity with that
 * gift's id under "giftid". The presenter is released in onDestroy.
 */
package com.velretia.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.Gift;
import com.velretia.model.net.response.GiftListResp;
import com.velretia.news.R;
import com.velretia.news.customview.DividerLine;
import com.velretia.news.presenter.ShopPresenter;
import com.velretia.news.ui.adapter.BaseRecyclerAdapter;
import com.velretia.news.ui.views.ShopView;

/**
 * 积分商城: the gifts that points are exchanged for; a gift opens its detail.
 */
public class ShopActivity extends BaseActivity implements ShopView {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private ShopPresenter presenter;
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        setTitle("积分商城", Color.parseColor("#333333"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine line = new DividerLine();
        // One-pixel-size divider; 0xffebebeb is an opaque ARGB light grey.
        line.setSize(1);
        line.setColor(0xffebebeb);
        recyclerView.addItemDecoration(line);
        // The adapter exists before the request is made, because getGiftListResult writes into it.
        adapter = new Adapter(this);
        recyclerView.setAdapter(adapter);
        presenter = new ShopPresenter(this);
        presenter.getGiftList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is assigned last in onCreate, so it can still be null if onCreate stopped
        // before that point.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void getGiftListResult(GiftListResp resp) {
        // Error 0 is success. Any other code shows the server's message and leaves the rows as
        // they were.
        switch (resp.getError()) {
            case 0:
                // A null list on success keeps the current rows rather than clearing them.
                if (resp.getList() != null) {
                    adapter.setDatas(resp.getList());
                }
                break;
            default:
                Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getGiftListError(Throwable t) {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * A non-static inner class, so the row click can start activities through ShopActivity.this.
     */
    class Adapter extends BaseRecyclerAdapter<Gift> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
            // gift is final so the click listener captures this row's gift. The listener is
            // replaced on every bind, so a recycled row always opens the gift it currently shows.
            final Gift gift = mDatas.get(position);
            Holder holder = (Holder) vh;
            holder.txtName.setText(gift.getTitle());
            // The cost number is followed by the points word; for example, a cost of 500 shows as
            // "500积分".
            holder.txtCost.setText(gift.getCost() + "积分");
            // Picasso loads the picture asynchronously. Loading into the same recycled ImageView
            // again replaces the earlier request for it.
            Picasso.with(mContext).load(gift.getPic_url()).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopActivity.this, GiftDetailActivity.class);
                    intent.putExtra("giftid", gift.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
            return new Holder(mInflater.inflate(R.layout.item_shop, viewGroup, false));
        }
    }

    /**
     * Looks up its three views once, when the row is inflated, so each bind only sets values.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txtName;
        TextView txtCost;

        Holder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_item_shop);
            txtName = (TextView) itemView.findViewById(R.id.txt_item_shop_name);
            txtCost = (TextView) itemView.findViewById(R.id.txt_item_shop_cost);
        }
    }
}
