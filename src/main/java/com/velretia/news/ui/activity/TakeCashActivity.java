/*
 * Shows the user's used revenue and balance above a list of withdrawal accounts, and leads either
 * into a withdrawal for a chosen account or into adding a new one. onCreate creates a
 * TakeCashPresenter with this activity as its TakeCashView, prepares the list with a fixed header
 * row and footer row, then asks the presenter for revenue and accounts; the results come back
 * through the four view callbacks. The inner Adapter keeps one flat row list with the header at
 * position 0, the account rows next and the footer last, and each BankCard carries its own row
 * type. The presenter is told when the activity is destroyed.
 */
package com.velretia.news.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.BankCard;
import com.velretia.model.entity.Revenue;
import com.velretia.model.net.response.GetAccountResp;
import com.velretia.model.net.response.RevenueResp;
import com.velretia.news.R;
import com.velretia.news.customview.DividerLine;
import com.velretia.news.presenter.TakeCashPresenter;
import com.velretia.news.ui.views.TakeCashView;
import com.velretia.news.util.TextSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class TakeCashActivity extends BaseActivity implements TakeCashView {

    private TakeCashPresenter presenter;

    @BindView(R.id.recyclerview_activity_tack_cash)
    RecyclerView recyclerView;

    @BindView(R.id.text_used_revenue)
    TextView textUsedRevenue;
    @BindView(R.id.text_balance)
    TextView textBalance;


    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_cash);
        // The title is drawn in dark grey.
        setTitle("余额提现", Color.parseColor("#333333"));

        presenter = new TakeCashPresenter(this);
        // This must run before the presenter calls, because getAccountResult writes into the
        // adapter created here.
        initRecyclerView();
        presenter.getRevenue();
        presenter.getAccount();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the end of the lifecycle on to the presenter, if it was created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 1-unit light-grey line between rows.
        DividerLine dividerLine = new DividerLine();
        dividerLine.setSize(1);
        dividerLine.setColor(0xffe6e6e6);
        recyclerView.addItemDecoration(dividerLine);

        adapter = new Adapter();

        // The header and footer placeholders carry only a row type, so the adapter can treat them
        // as ordinary list entries.
        BankCard head = new BankCard();
        head.setType(Adapter.TYPE_HEADER);

        BankCard foot = new BankCard();
        foot.setType(Adapter.TYPE_FOOTER);

        adapter.init(head, foot);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void getAccountResult(GetAccountResp getAccountResp) {
        switch (getAccountResp.getError()) {
            case 0:
                List<BankCard> list = getAccountResp.getList();
                // A null or empty account list leaves only the header and footer on screen.
                if (list == null || list.isEmpty()) return;
                adapter.setDatas(list);
                break;
            default:
                // A non-zero error code shows the server's message instead of updating the list.
                Toast.makeText(this, getAccountResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getAccountError(Throwable e) {
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getRevenueResult(RevenueResp revenueResp) {
        switch (revenueResp.getError()) {
            case 0:
                // A null revenue leaves both labels as they are. Otherwise each value gets a yuan
                // sign prefix, so "12.50" shows as "￥12.50". Non-zero error codes are ignored
                // without any message.
                Revenue revenue = revenueResp.getRevenue();
                if(revenue == null) return;
                String used_revenue = revenue.getUsedRevenue();
                String balance = revenue.getBalance();
                textUsedRevenue.setText("￥" + used_revenue);
                textBalance.setText("￥" + balance);
                break;
            default:
                break;
        }
    }

    /**
     * Revenue load failures show nothing to the user.
     */
    @Override
    public void getRevenueError(Throwable e) {

    }
    
    /**
     * Holds every row in list and only the account rows in itemList, and maps each row's BankCard
     * type to a header, footer or account view holder.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Account rows use whatever type their BankCard carries, so these values must match the
         * type the server sets on account entries.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_FOOTER = 1;
        private static final int TYPE_ITEM = 2;

        /**
         * Equals TYPE_ITEM (2), so the binding check in onBindViewHolder matches exactly the rows
         * that onCreateViewHolder built as ItemView.
         */
        private static final int TYPE_WECHAT = 2;


        /**
         * list is what the RecyclerView shows; itemList tracks which of those rows are account
         * rows.
         */
        private List<BankCard> list = new ArrayList<>();
        private List<BankCard> itemList = new ArrayList<>();


        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Removes the earlier account rows from list by equality, inserts the new ones at index 1
         * just after the header, and appends them to itemList, so itemList keeps the earlier
         * entries as well as the new ones.
         */
        public void refresh(List<BankCard> itemList) {
            this.list.removeAll(this.itemList);
            this.list.addAll(1, itemList);
            this.itemList.addAll(itemList);
            notifyDataSetChanged();
        }

        /**
         * Replaces itemList but adds to list at index 1 without removing earlier account rows from
         * list first, unlike refresh.
         */
        public void setDatas(List<BankCard> itemList) {
            this.itemList.clear();
            this.itemList.addAll(itemList);
            this.list.addAll(1, itemList); // 数据放在头结点后面
            notifyDataSetChanged();
        }

        /**
         * Must run before setDatas or refresh, because they insert at index 1. With a header, [H,
         * F] plus accounts [A, B] becomes [H, A, B, F]. The footer is always appended.
         */
        public void init(BankCard head, BankCard foot) {
            if (head != null) {
                list.add(head);
            }
            list.add(foot);
            notifyDataSetChanged();
        }


        @Override
        public int getItemViewType(int position) {
            // The view type comes straight from the row's BankCard, so header and footer are told
            // apart only by their placeholder type.
            return list.get(position).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only account rows are bound; header and footer have fixed content.
            final BankCard bankCard = list.get(position);
            int type = bankCard.getType();
            if (type == TYPE_WECHAT) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the account id under "accountid", which TakeCashNextActivity
                        // reads in its onCreate.
                        Intent intent = new Intent(TakeCashActivity.this, TakeCashNextActivity.class);
                        intent.putExtra("accountid", bankCard.getId());
                        startActivity(intent);
                    }
                });
                // The icon comes from a bundled mipmap resource and is loaded through Picasso.
                Picasso.with(TakeCashActivity.this).load(R.mipmap.zhifubao).into(((ItemView) holder).img);
                // Only the last four characters of the account are shown, so "6222001234" is
                // displayed as "****1234".
                String account = bankCard.getAccount();
                ((ItemView) holder).txtName.setText("支付宝：****" + account.substring(account.length() - 4, account.length()));

                // A non-empty real name is shown as an asterisk plus its last character, for
                // example "ABC" becomes "*C"; an empty name leaves the label unchanged.
                String realname = bankCard.getReal_name();
                if (!TextUtils.isEmpty(realname)) {
                    ((ItemView) holder).txtRealName.setText("姓名：*" + realname.substring(realname.length() - 1, realname.length()));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_HEADER:
                    View header = LayoutInflater.from(TakeCashActivity.this).inflate(R.layout.header_view, parent, false);
                    viewHolder = new HeaderView(header);
                    break;
                case TYPE_FOOTER:
                    View footer = LayoutInflater.from(TakeCashActivity.this).inflate(R.layout.footer_view, parent, false);
                    // Tapping the footer opens AddAccountActivity.
                    footer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(TakeCashActivity.this, AddAccountActivity.class));
                        }
                    });
                    viewHolder = new FooterView(footer);
                    break;
                case TYPE_ITEM:
                    View item = LayoutInflater.from(TakeCashActivity.this).inflate(R.layout.item_recycler_cash, parent, false);
                    viewHolder = new ItemView(item);
                    break;
            }
            return viewHolder;
        }


        /**
         * Each holder passes its root view to TextSizeUtil.resetSize as soon as it is created.
         */
        class HeaderView extends RecyclerView.ViewHolder {

            public HeaderView(View itemView) {
                super(itemView);
                TextSizeUtil.resetSize(itemView);
            }
        }

        /**
         * Holds the icon, masked account and masked name views that onBindViewHolder fills.
         */
        class ItemView extends RecyclerView.ViewHolder {

            ImageView img;
            TextView txtName, txtRealName;

            public ItemView(View itemView) {
                super(itemView);
                TextSizeUtil.resetSize(itemView);
                img = (ImageView) itemView.findViewById(R.id.img_item_recycler_cash);
                txtName = (TextView) itemView.findViewById(R.id.txt_item_recycler_cash_name);
                txtRealName = (TextView) itemView.findViewById(R.id.txt_item_recycler_cash_realname);
            }
        }


        class FooterView extends RecyclerView.ViewHolder {
            public FooterView(View itemView) {
                super(itemView);
                TextSizeUtil.resetSize(itemView);
            }
        }
    }
    
    
}
