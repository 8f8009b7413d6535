/*
 * Lists reward tickets as cards, each coloured and labelled by its draw state. onCreateView
 * inflates and binds the layout, resizes its text, wires the pull-to-refresh control and attaches
 * the inner Adapter to the RecyclerView. The Adapter reads Record1 items from its base class's
 * list and builds VH rows. Each row shows the title, the conditions, an image loaded with Picasso
 * and a remaining-count line. Tapping a row that carries an order id opens MyQuanActivity for that
 * order.
 */
package com.velretia.news.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.Record1;
import com.velretia.news.R;
import com.velretia.news.customview.warprecyclerview.BaseRecyclerAdapter;
import com.velretia.news.ui.activity.MyQuanActivity;
import com.velretia.news.util.TextSizeUtil;

/**
 * 奖券
 */
public class JiangquanFragment extends Fragment {

    private View view;

    @BindView(R.id.llayout_fragment_jiangquan)
    LinearLayout layout;

    @BindView(R.id.swiperefreshlayout_fragment_jiangquan)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.refresh_recycler_jiangquan)
    RecyclerView recyclerView;

    private Adapter adapter;
    private RecyclerView.Adapter wrapadapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jiangquan, container, false);
        ButterKnife.bind(this, view);
        TextSizeUtil.resetSize(view);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary);
        // A pull only disables the swipe control; this listener starts no reload.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setEnabled(false);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Adapter(getActivity());
        recyclerView.setAdapter(adapter);
        wrapadapter = recyclerView.getAdapter();

        return view;
    }

    class Adapter extends BaseRecyclerAdapter<Record1, VH> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getActivity()).inflate(R.layout.item_jiangquan, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            final Record1 record = mItemLists.get(position);
            final String winning = record.getIs_winning();
            final String total = record.getTotal();
            final String surplus = record.getLeft_over();
            // Appending three zeros multiplies a decimal seconds value by 1000, e.g. "90" becomes
            // "90000", so it can be compared with System.currentTimeMillis().
            final String endtime = record.getEnd_time() + "000";
            // Winning codes are "0" not yet drawn (yellow), "1" won (red) and "2" not won (green).
            // An empty or any other code leaves the background, status and count text as they
            // were.
            if (!TextUtils.isEmpty(winning)) {
                // 根据是否中奖设置背景和剩余数量
                if ("0".equals(winning)) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_jiangquan_yellow);
                    holder.txtIsWin.setText("未开奖");
                    // With an empty total the count line shows days until the end time; otherwise
                    // it shows the left_over value as a number of entries.
                    if (TextUtils.isEmpty(total)) {
                        long clock = System.currentTimeMillis();
                        // The end time must be numeric here, otherwise Long.valueOf throws
                        // NumberFormatException; it is parsed only in this branch.
                        Long end_clock = Long.valueOf(endtime);

                        long diff_clock = end_clock - clock;
                        if (diff_clock <= 0) {
                            holder.txt3.setText("剩余0日");
                        } else {
                            // Integer division truncates toward zero: a gap of 129,600,000 ms (1.5
                            // days) shows 1 day, and any positive gap under 86,400,000 ms shows 0.
                            long day = diff_clock / (1000 * 60 * 60 * 24);
                            holder.txt3.setText("剩余" + day + "日");
                        }
                    } else {
                        holder.txt3.setText("剩余" + surplus + "人次");
                    }
                } else if ("1".equals(winning)) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_jiangquan_red);
                    holder.txtIsWin.setText("中奖");
                    // Once drawn, won or not, the remaining count is fixed at zero, in days or
                    // entries as the total decides.
                    if (TextUtils.isEmpty(total)) {
                        holder.txt3.setText("剩余0日");
                    } else {
                        holder.txt3.setText("剩余0人次");
                    }
                } else if ("2".equals(winning)) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_jiangquan_green);
                    holder.txtIsWin.setText("未中奖");
                    if (TextUtils.isEmpty(total)) {
                        holder.txt3.setText("剩余0日");
                    } else {
                        holder.txt3.setText("剩余0人次");
                    }
                }
            }
            holder.txt1.setText(record.getTitle());
            holder.txt2.setText(record.getConditions());
            Picasso.with(getActivity()).load(record.getDefault_pic_url()).into(holder.img);
            // A new listener is set on every bind, so a recycled row opens the record it currently
            // shows; rows without an order id ignore taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(record.getOrder_id())) {
                        Intent intent = new Intent(getActivity(), MyQuanActivity.class);
                        intent.putExtra("orderid", record.getOrder_id());
                        // The title extra carries the conditions text, not the record title.
                        intent.putExtra("title", record.getConditions());
                        intent.putExtra("iswin", record.getIs_winning());
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Holds one ticket row's views: txt1 gets the title, txt2 the conditions and txt3 the
     * remaining count.
     */
    class VH extends RecyclerView.ViewHolder {

        TextView txtIsWin;

        ImageView img;

        TextView txt1, txt2, txt3;

        public VH(View itemView) {
            super(itemView);
            TextSizeUtil.resetSize(itemView);
            txtIsWin = (TextView) itemView.findViewById(R.id.txt_item_jiangquan_iswining);
            img = (ImageView) itemView.findViewById(R.id.img);
            txt1 = (TextView) itemView.findViewById(R.id.txt_title);
            txt2 = (TextView) itemView.findViewById(R.id.txt_time);
            txt3 = (TextView) itemView.findViewById(R.id.txt_count);
        }

    }

}
