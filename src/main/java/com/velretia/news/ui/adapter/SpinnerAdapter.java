/*
 * Feeds a spinner with the entity list held in the inherited mDatas, drawing entries whose parent
 * ID is 0 with one layout and all other entries with another. getView picks the layout through
 * getItemViewType and inflates a new view on every call. getPosition maps a class ID back to its
 * index in the same list.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velretia.model.ciku.entity.Class;
import com.velretia.news.R;

public class SpinnerAdapter extends BaseListAdapter<Class> {



    public SpinnerAdapter(Context context) {
        super(context);
    }


    // Spinner accepts only one view type; getView inflates a fresh view for each position instead.
    @Override
    public int getViewTypeCount() {
        return 1;
    }


    /**
     * Linear scan that returns the first index whose class ID matches. An unknown ID, or an empty
     * list, yields 0, so the caller gets the first entry. Example: IDs [5, 9, 12] give 1 for 9 and
     * 0 for 7.
     */
    public int getPosition(int id) {
        for (int i = 0; i < mDatas.size(); i++) {
            Class aClass = mDatas.get(i);
            if (aClass.getClassID() == id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Class aClass = mDatas.get(position);
        if (aClass.getParentID() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type){
            case 0:{
                convertView = mInflater.inflate(R.layout.txt_spinner2, parent, false);
                ViewHolder2 vh2 = new ViewHolder2();
                vh2.tv = (TextView) convertView.findViewById(R.id.txt_spinner2);
                vh2.tv.setText(mDatas.get(position).getClassName());
            }
            break;
            case 1:{
                convertView = mInflater.inflate(R.layout.txt_spinner, parent, false);
                ViewHolder vh = new ViewHolder();
                vh.tv = (TextView) convertView.findViewById(R.id.txt_spinner);
                vh.tv.setText(mDatas.get(position).getClassName());
            }
            break;

        }


        return convertView;
    }



    class ViewHolder {
        TextView tv;
    }


    class ViewHolder2 {
        TextView tv;
    }
}
