/*
 * Lists keywords as rows that show the id, the title and a formatted date; tapping a row opens
 * EditActivity with that keyword's title. Each bind reads one Keyword from the inherited data list
 * and formats its date with the single formatter held by the adapter.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.model.ciku.entity.Keyword;
import com.velretia.news.R;
import com.velretia.news.ui.activity.EditActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class KeywordListAdapter extends BaseRecyclerAdapter<Keyword> {
    /**
     * A single formatter shared by all rows. For example, a date at 09:05 on 3 March in GMT+8 is
     * shown as "03/03 09:05".
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");

    public KeywordListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindVH(RecyclerView.ViewHolder vh, int position) {
        final Keyword data = mDatas.get(position);
        // The id is turned into text by string concatenation before it is passed to setText.
        long id = data.getId();
        final String keyword = data.getTitle();
        Date date = data.getDate();
        ((ViewHolder) vh).textId.setText(id + "");
        ((ViewHolder) vh).textKeyword.setText(keyword == null ? "null" : keyword);
        // The zone is set before each format call, so shown times are in GMT+8 whatever the
        // device's default zone is.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String time = format.format(date);
        ((ViewHolder) vh).textTime.setText(time);
        ((ViewHolder) vh).itemView.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              Intent intent = new Intent(mContext, EditActivity.class);
                                                              // Only the title string is sent, under the key
                                                              // "keyword", not the Keyword object itself.
                                                              intent.putExtra("keyword", keyword);
                                                              mContext.startActivity(intent);
                                                          }
                                                      }
        );
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        View view = mInflater.inflate(R.layout.item_keyword_list, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textKeyword;
        TextView textId;
        TextView textTime;
        TextView textEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            textKeyword = (TextView) itemView.findViewById(R.id.text_keyword);
            textId = (TextView) itemView.findViewById(R.id.text_keyword_id);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textEdit = (TextView) itemView.findViewById(R.id.text_edit);
        }
    }

}
