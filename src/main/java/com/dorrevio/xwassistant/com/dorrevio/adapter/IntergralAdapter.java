/*
 * Shows each string of the intergral_items array resource as one item_text row, in array order.
 * The array is read once in the constructor, so the row count is fixed for the adapter's life.
 * getView reuses rows through a ViewHolder tag that holds the row's single TextView.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;

/**
 * Points rows. No endpoint serves points, so the rows are the fixed intergral_items array.
 */
public class IntergralAdapter extends BaseAdapter {

    private Context context;

    private String[] items;

    public IntergralAdapter(Context context) {
        this.context = context;
        this.items = context.getResources().getStringArray(R.array.intergral_items);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            viewHolder = new ViewHolder();
            viewHolder.contextTextView = (TextView) convertView.findViewById(R.id.context);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every bind, since a recycled row still shows the string of the row it
        // was before.
        viewHolder.contextTextView.setText(items[position]);
        return convertView;
    }

    class ViewHolder {
        TextView contextTextView;
    }
}
