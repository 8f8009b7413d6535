/*
 * Shows the user's withdrawal records in a pull-to-refresh list, with a header line giving the
 * total amount withdrawn. onCreateView sets up the list, header and adapter, then calls init,
 * which fetches records through StoreModel and passes each response to initResult. initResult
 * totals the amounts, sorts the records by submit time and refills the adapter. The adapter's
 * onBindViewHolder then formats the account, amount, status and time of each row.
 */
package com.velretia.news.ui.fragment;

import android.content.Context;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velretia.model.entity.Record3;
import com.velretia.model.model.StoreModel;
import com.velretia.model.net.response.CashRecordResp;
import com.velretia.news.R;
import com.velretia.news.customview.DividerLine;
import com.velretia.news.customview.warprecyclerview.BaseRecyclerAdapter;
import com.velretia.news.customview.warprecyclerview.WrapAdapter;
import com.velretia.news.customview.warprecyclerview.WrapRecyclerView;
import com.velretia.news.util.TextSizeUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class CashFragment extends Fragment{

    @BindView(R.id.swiperefreshlayout_fragment_cash)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.refresh_recycler_fragment_cash)
    WrapRecyclerView recyclerView;
    private View rootView;
    private TextView header;
    private Adapter adapter;
    private WrapAdapter wrapadapter;
    private StoreModel storeModel;
    /**
     * The comma in the pattern is the split point that onBindViewHolder uses to put the date part
     * and the time part into two separate views.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日,HH:mm");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cash, container, false);
        ButterKnife.bind(this, rootView);
        // Pulling to refresh just reruns init, which reuses the same StoreModel. The spinner is
        // cleared by the subscriber when the request completes or fails.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerLine line = new DividerLine();
        line.setSize(1);
        line.setColor(0xffebebeb);
        recyclerView.addItemDecoration(line);
        adapter = new Adapter(getActivity());
        recyclerView.setAdapter(adapter);
        header = (TextView) inflater.inflate(R.layout.header_fragment_record2, recyclerView, false);
        recyclerView.addHeaderView(header);
        // The cast relies on getAdapter returning the WrapAdapter built around adapter once a
        // header is added. Later data changes are announced through this wrapper rather than
        // through adapter itself.
        wrapadapter = (WrapAdapter) recyclerView.getAdapter();
        init();
        return rootView;
    }

    private void init(){
        if(storeModel == null)
            storeModel = new StoreModel();
        // Both onCompleted and onError stop the refresh spinner, so it never stays on after a
        // request ends. Only onNext updates the UI.
        storeModel.getCashRecord().subscribe(new Subscriber<CashRecordResp>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(CashRecordResp cashRecordResp) {
                initResult(cashRecordResp);
            }
        });
    }

    /**
     * Only error code 0 is handled; any other code leaves the header and list as they were. An
     * empty or null list also returns early, keeping the previous contents on screen.
     */
    private void initResult(CashRecordResp cashRecordResp){
        switch (cashRecordResp.getError()){
            case 0:
                List<Record3> list = cashRecordResp.getList();
                if(list == null || list.isEmpty())
                    return;
                // Blank amounts are skipped, and a non-numeric amount makes Float.parseFloat
                // throw. With amounts "12.5", "" and "7.5", the total is 20.0, and the header
                // reads "已提现20.0元".
                float totalCost = 0;
                for(int i=0;i<list.size();i++){
                    String amount = list.get(i).getAmount();
                    if(!TextUtils.isEmpty(amount)){
                        float cost = Float.parseFloat(amount);
                        totalCost += cost;
                    }
                }
                if(header != null){
                    header.setText("已提现"+totalCost+"元");
                }
                // The comparator compares rhs to lhs, so the list is sorted in descending
                // submit_time order.
                Collections.sort(list, new Comparator<Record3>() {
                    @Override
                    public int compare(Record3 lhs, Record3 rhs) {
                        return rhs.getSubmit_time().compareTo(lhs.getSubmit_time());
                    }
                });
                adapter.clear();
                adapter.setItemLists(list);
                wrapadapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Caches the row's views once per holder, and applies TextSizeUtil to each inflated row before
     * the lookups.
     */
    class VH extends RecyclerView.ViewHolder {
        View view;
        TextView txt1,txt2,txt3,txt4,txt5,txtIsdeal;
        public VH(View itemView) {
            super(itemView);
            TextSizeUtil.resetSize(itemView);
            view = itemView.findViewById(R.id.item_top);
            txt1 = (TextView) itemView.findViewById(R.id.txt_item_list_record3_account);
            txt2 = (TextView) itemView.findViewById(R.id.txt_item_list_record3_name);
            txt3 = (TextView) itemView.findViewById(R.id.txt_item_list_record3_amount);
            txt4 = (TextView) itemView.findViewById(R.id.txt_item_list_record3_time);
            txt5 = (TextView) itemView.findViewById(R.id.txt_item_list_record3_time2);
            txtIsdeal = (TextView) itemView.findViewById(R.id.txt_item_list_record3_isdeal);
        }
    }

    class Adapter extends BaseRecyclerAdapter<Record3,VH>{
        public Adapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(VH vh, int position) {
            // The view with id item_top is hidden for the first record and shown for every other
            // one. It must be reset in both branches because holders are recycled.
            if(position == 0){
                vh.view.setVisibility(View.GONE);
            }else {
                vh.view.setVisibility(View.VISIBLE);
            }
            Record3 record3 = mItemLists.get(position);
            vh.txt1.setText("支付宝");
            vh.txt2.setText("帐号："+record3.getAccount());
            String isdeal = record3.getIs_deal();
            // Status "0" shows in-progress text in blue, "1" success in green, and "2" failure in
            // red; any other non-empty value clears the text. A null or empty status leaves
            // whatever a recycled holder showed before.
            if(!TextUtils.isEmpty(isdeal)){
                if(isdeal.equals("0")){
                    vh.txtIsdeal.setText("提现中");
                    vh.txtIsdeal.setTextColor(0xff02aeec);
                }else if(isdeal.equals("1")){
                    vh.txtIsdeal.setText("提现成功");
                    vh.txtIsdeal.setTextColor(0xff00ff00);
                }
                else if(isdeal.equals("2")){
                    vh.txtIsdeal.setText("提现失败");
                    vh.txtIsdeal.setTextColor(0xffff0000);
                }else {
                    vh.txtIsdeal.setText("");
                }
            }
            vh.txt3.setText("提现"+record3.getAmount()+"元");
            // Appending "000" turns a seconds timestamp into milliseconds, so for example "12"
            // becomes 12000. If the formatted string does not split into exactly two parts, both
            // time views are left unchanged.
            String[] times = format.format(new Date(Long.valueOf(record3.getSubmit_time()+"000"))).split(",");
            if(times.length == 2){
                vh.txt4.setText(times[0]);
                vh.txt5.setText(times[1]);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getActivity()).inflate(R.layout.item_list_record3, parent, false));
        }
    }

}
