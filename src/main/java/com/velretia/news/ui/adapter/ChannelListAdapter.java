/*
 * Lists Channel entries with a name and an optional count badge, and passes the tapped Channel to
 * the adapter's own OnItemClickListener. The listener is attached at bind time, so rows respond to
 * taps only if it was set before they were bound.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.model.ciku.entity.Channel;
import com.velretia.news.R;

public class ChannelListAdapter extends BaseRecyclerAdapter<Channel> {

    /**
     * Its type is the nested interface below, not the base class's generic OnItemClickListener<T>.
     */
    private OnItemClickListener onItemClickListener;

    public ChannelListAdapter(Context context) {
        super(context);
    }


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {

        final Channel data = mDatas.get(position);

        String name = data.getName();

        int num = data.getNum();
        // Zero or negative counts hide the badge; e.g. 3 shows '3' and 0 hides it.
        if (num <= 0) {
            ((ViewHolder) vh).textNum.setVisibility(View.GONE);
        } else {

            ((ViewHolder) vh).textNum.setText(num + "");
            ((ViewHolder) vh).textNum.setVisibility(View.VISIBLE);
        }

        // An empty or null name leaves the text view unchanged.
        if (!TextUtils.isEmpty(name)) {
            ((ViewHolder) vh).text.setText(name);

        }

        // Rows bound while no listener is set get no click handler until they are bound again.
        if (onItemClickListener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(data);
                }
            });
        }

    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_channel, viewGroup, false);
        return new ViewHolder(view);
    }


    public interface OnItemClickListener {
        void onClick(Channel channel);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        TextView textNum;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            textNum = (TextView) itemView.findViewById(R.id.text_num);
        }
    }


}
