/*
 * Shows a pull-to-refresh list of shop spending records under a header line with the total spent.
 * onCreateView wires the views, creates a ShopRecordPresenter and starts a load. The presenter
 * answers through getRecordResult or getRecordError, which fill the adapter and stop the refresh
 * spinner. Each refresh swipe reruns the same load through init().
 */
package com.velretia.news.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.velretia.model.entity.Record2;
import com.velretia.model.net.response.ShopRecordResp;
import com.velretia.news.R;
import com.velretia.news.customview.warprecyclerview.BaseRecyclerAdapter;
import com.velretia.news.customview.warprecyclerview.WrapAdapter;
import com.velretia.news.customview.warprecyclerview.WrapRecyclerView;
import com.velretia.news.presenter.ShopRecordPresenter;
import com.velretia.news.ui.views.ShopRecordView;
import com.velretia.news.util.TextSizeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopFragment extends Fragment implements ShopRecordView {

    private View rootView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerview)
    WrapRecyclerView recyclerView;

    private Adapter adapter;

    private WrapAdapter wrapadapter;

    private TextView header;

    private ShopRecordPresenter presenter;

    /**
     * The comma in the pattern is the split point that onBindViewHolder uses to put the date and
     * the hours:minutes into two separate text views.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日,HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        ButterKnife.bind(this, rootView);
        TextSizeUtil.resetSize(rootView);
        // Created before init() runs below, since init() calls straight into the presenter.
        presenter = new ShopRecordPresenter(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
            }
        });
        LinearLayoutManager layoutManger = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManger);
        adapter = new Adapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Inflated against the RecyclerView for its layout params but not attached; addHeaderView
        // places it above the records.
        header = (TextView) inflater.inflate(R.layout.header_fragment_record2, recyclerView, false);
        TextSizeUtil.resetSize(header);
        recyclerView.addHeaderView(header);
        // Taken after the header is added; getRecordResult notifies this wrapping adapter, not the
        // inner Adapter.
        wrapadapter = recyclerView.getAdapter();
        // The first load starts as soon as the view is built, without waiting for a swipe.
        init();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void init() {
        presenter.init();
    }

    class Adapter extends BaseRecyclerAdapter<Record2, VH> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(VH vh, int position) {
            // Only the record at position 0 hides its item_top view. The same position indexes
            // mItemLists directly below.
            if (position == 0) {
                vh.view.setVisibility(View.GONE);
            } else {
                vh.view.setVisibility(View.VISIBLE);
            }
            final Record2 record = mItemLists.get(position);
            vh.txt1.setText(record.getTitle());
            vh.txt2.setText("￥ " + record.getCost() + "元");
            // apply time is in seconds
            String[] times = format.format(new Date(record.getApply_time() * 1000L)).split(",");
            // The 1000L on the line above forces long arithmetic, because 1,500,000,000 seconds
            // times 1000 is 1.5e12, far past the int range. With this pattern the split gives the
            // date part and the time part.
            if (times.length == 2) {
                vh.txt3.setText(times[0]);
                vh.txt4.setText(times[1]);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Picasso loads the image asynchronously, and calling into() again on a reused
            // ImageView replaces its pending request.
            Picasso.with(getActivity()).load(record.getDefault_pic_url()).into(vh.img);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getActivity()).inflate(R.layout.item_list_record2, parent, false));
        }
    }

    /**
     * Looks up the row's views once per holder so that binding does not search the layout again.
     */
    class VH extends RecyclerView.ViewHolder {
        View view;
        ImageView img;
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;

        public VH(View itemView) {
            super(itemView);
            TextSizeUtil.resetSize(itemView);
            view = itemView.findViewById(R.id.item_top);
            img = (ImageView) itemView.findViewById(R.id.img_item_list_record2);
            txt1 = (TextView) itemView.findViewById(R.id.txt_item_list_record2_name);
            txt2 = (TextView) itemView.findViewById(R.id.txt_item_list_record2_cost);
            txt3 = (TextView) itemView.findViewById(R.id.txt_item_list_record2_time);
            txt4 = (TextView) itemView.findViewById(R.id.txt_item_list_record2_time2);
        }
    }

    @Override
    public void getRecordResult(ShopRecordResp shopRecordResp) {
        // Error code 0 means success; any other code shows the server's message and leaves the
        // list as it was.
        switch (shopRecordResp.getError()) {
            case 0:
                ShopRecordResp.Data data = shopRecordResp.getData();
                int totalCost = data.getToltal_cost();
                if (header != null) {
                    header.setText("已消费" + totalCost + "元");
                }
                List<Record2> list = data.getList();
                // A null or empty list keeps the previous records on screen; only a non-empty list
                // clears and replaces them.
                if (list != null && !list.isEmpty()) {
                    adapter.clear();
                    adapter.setItemLists(list);
                    wrapadapter.notifyDataSetChanged();
                }
                break;
            default:
                Toast.makeText(getActivity(), shopRecordResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Reached for every error code, so the spinner stops whether or not data arrived.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getRecordError(Throwable e) {
        // On a failed request the spinner stops and the existing list stays.
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }
}
