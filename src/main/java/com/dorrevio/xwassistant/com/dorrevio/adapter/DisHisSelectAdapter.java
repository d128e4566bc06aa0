/*
 * Binds sub-term records to item_text rows, reusing a recycled row's holder through the view tag.
 * Each row shows only the record's subName.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.json.TLresultSubData;

import java.util.List;

/**
 * Sub-term rows of the case-history popup. The caller matches the row's context text back to
 * subName.
 */
public class DisHisSelectAdapter extends BaseAdapter {

    private Context context;

    /**
     * Read live by getCount and getView.
     */
    private List<TLresultSubData> tLresultSubDatas;

    public DisHisSelectAdapter(Context context, List<TLresultSubData> tLresultSubDatas) {
        this.context = context;
        this.tLresultSubDatas = tLresultSubDatas;
    }

    @Override
    public int getCount() {
        return tLresultSubDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return tLresultSubDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Shares item_text with DisSelectAdapter; both use only its context TextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            viewHolder = new ViewHolder();
            viewHolder.contextTextView = (TextView) convertView.findViewById(R.id.context);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Two sub-terms with the same subName give identical rows, which a text match cannot tell
        // apart.
        viewHolder.contextTextView.setText(tLresultSubDatas.get(position).getSubName());
        return convertView;
    }

    class ViewHolder {
        TextView contextTextView;
    }
}
