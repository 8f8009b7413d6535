/*
 * Fetches a withdrawal summary once, through TixianPresenter, when the screen is created, and
 * renders the answer that comes back through the TixianView callbacks. Two amounts arrive as
 * integer hundredths and are shown with two decimals. The account list is shown in the
 * recyclerview between an added header row and an added footer row. A nonzero error code or a
 * request failure only shows a toast, and the views keep their layout defaults.
 */
package com.velretia.news.tuku.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velretia.news.R;
import com.velretia.news.tuku.adapter.TixianAdapter;
import com.velretia.news.tuku.presnter.TixianPresenter;
import com.velretia.news.tuku.view.TixianView;
import com.velretia.news.ui.activity.BaseActivity;
import com.velretia.tukumodel.entity.TixianAccount;
import com.velretia.tukumodel.entity.TixianDetail;
import com.velretia.tukumodel.net.response.TixianDetailResp;

import java.util.List;

/**
 * Shows the withdrawal summary fetched by TixianPresenter and, in the recyclerview, the payout
 * accounts between a header and a footer row.
 */
public class TixianActivity extends BaseActivity implements TixianView {
    @BindView(R.id.text_used_revenue)
    TextView textRevenue;
    @BindView(R.id.text_balance)
    TextView textBalance;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private TixianPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        // The presenter gets this activity as its view, and its answer arrives through
        // getTixianDetailResult or getTixianDetailError below.
        presenter = new TixianPresenter(this);
        presenter.getTixianDetail();
    }

    @Override
    public void getTixianDetailResult(TixianDetailResp tixianDetailResp) {
        // Error code 0 means success. Any other code shows the message from the answer and fills
        // no views.
        switch (tixianDetailResp.getError()) {
            case 0:
                TixianDetail tixianDetail = tixianDetailResp.getDetail();
                int total = tixianDetail.getTotal_revenue();
                int usedRevenue = tixianDetail.getUsed_revenue();
                // Amounts are integer hundredths. For example, 12345 becomes 123.45 after the
                // double division and the %.2f formatting.
                textRevenue.setText("￥" + String.format("%.2f", (double) usedRevenue/100) + "元");
                textBalance.setText("￥" + String.format("%.2f", (double) total/100) + "元");
                // The answer's accounts come as type 3; the header (1) and footer (2) rows are
                // added here.
                List<TixianAccount> accounts = tixianDetailResp.getData();
                TixianAccount header = new TixianAccount();
                header.setType(1);
                TixianAccount footer = new TixianAccount();
                footer.setType(2);
                // Inserting at index 0 shifts every account down one place, so the header comes
                // first. The list from the answer is changed in place, and an empty list still
                // ends up as header then footer.
                accounts.add(0, header);
                accounts.add(footer);
                // Each successful answer builds a new adapter and layout manager, which replace
                // any that were set before.
                TixianAdapter adapter = new TixianAdapter(this);
                adapter.setDatas(accounts);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
                break;
            default:
                Toast.makeText(this, tixianDetailResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void getTixianDetailError(Throwable tr) {
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
