/*
 * Binds category records to item_text rows, reusing a recycled row's holder through the view tag.
 * Each row shows only the record's title.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistInfoResultData;

import java.util.List;

/**
 * Category rows of the material topic popup: the context text is the category title.
 */
public class DisSelectAdapter extends BaseAdapter {

    private Context context;

    /**
     * Read live; position must lie within the list.
     */
    private List<MClistInfoResultData> mClistInfoResultDatas;

    public DisSelectAdapter(Context context, List<MClistInfoResultData> mClistInfoResultDatas) {
        this.context = context;
        this.mClistInfoResultDatas = mClistInfoResultDatas;
    }

    @Override
    public int getCount() {
        return mClistInfoResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mClistInfoResultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Shares item_text with DisHisSelectAdapter.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            viewHolder = new ViewHolder();
            viewHolder.contextTextView = (TextView) convertView.findViewById(R.id.context);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Records with equal titles give identical rows.
        viewHolder.contextTextView.setText(mClistInfoResultDatas.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView contextTextView;
    }
}
