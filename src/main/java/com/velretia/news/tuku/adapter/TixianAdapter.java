/*
 * Shows TixianAccount entries in a list whose rows are a header, a footer or account entries,
 * chosen by each entry's type. getItemViewType returns that type unchanged, and createMyViewHolder
 * maps it to a layout. Only account rows receive data when bound.
 */
package com.velretia.news.tuku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretia.news.R;
import com.velretia.news.util.TextSizeUtil;
import com.velretia.tukumodel.entity.TixianAccount;

public class TixianAdapter extends BaseRecyclerAdapter<TixianAccount> {


    public TixianAdapter(Context context) {
        super(context);

    }

    @Override
    public int getItemViewType(int position) {
        // Each item's type must be 1, 2 or 3, because createMyViewHolder returns null for any
        // other value.
        int type = mDatas.get(position).getType();
        return type;
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder viewHolder, final int position) {
        final TixianAccount data = mDatas.get(position);
        // Header and footer rows are static layouts and get no binding.
        if (viewHolder instanceof ItemView) {
            // The account text is shown after a fixed label prefix.
            String account = data.getAccount();
            ((ItemView) viewHolder).txtName.setText("支付宝：" + account);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 1 is the header, 2 the footer and 3 an account row.
        switch (viewType) {
            case 1:
                View header = mInflater.inflate(R.layout.header_view, viewGroup, false);
                holder = new HeaderView(header);
                break;
            case 2:
                View footer = mInflater.inflate(R.layout.footer_tixian_tuku, viewGroup, false);
                holder = new FooterView(footer);
                break;
            case 3:
                View item = mInflater.inflate(R.layout.item_tixian_tuku, viewGroup, false);
                holder = new ItemView(item);
                break;
        }
        return holder;
    }

    class HeaderView extends RecyclerView.ViewHolder {

        public HeaderView(View itemView) {
            super(itemView);
        }
    }

    class ItemView extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txtName;

        public ItemView(View itemView) {
            super(itemView);
            TextSizeUtil.resetSize(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_item_recycler_cash);
            txtName = (TextView) itemView.findViewById(R.id.text_account_name);
        }
    }

    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View itemView) {
            super(itemView);
            TextSizeUtil.resetSize(itemView);
        }
    }

}
