/*
 * Feeds a ListView one item_history row per OrderMyResultData in the caller's list, in list order.
 * getCount, getItem and getView all index that one shared list. getView inflates a row only when
 * none is recycled, and caches the row's four TextViews in a ViewHolder kept as the row's tag. The
 * list is held by reference, so after the caller changes it, notifyDataSetChanged must run before
 * the next layout.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.json.OrderMyResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;

import java.util.List;

/**
 * The day's orders in the history record.
 */
public class HistoryListAdapter extends BaseAdapter {

    private Context context;

    private List<OrderMyResultData> orderMyResultDatas;

    public HistoryListAdapter(Context context, List<OrderMyResultData> orderMyResultDatas) {
        this.context = context;
        this.orderMyResultDatas = orderMyResultDatas;
    }

    @Override
    public int getCount() {
        return orderMyResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return orderMyResultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an order's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderMyResultData orderMyResultData = orderMyResultDatas.get(position);

        ViewHolder viewHolder;
        // convertView is null only when there is no row to recycle; otherwise its tag already
        // holds the ViewHolder set below, which saves four findViewById calls per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTextView.setText(orderMyResultData.getName());
        viewHolder.timeTextView.setText(TimeUtil.timeStamp2Date(orderMyResultData.getTime()));
        // Only the exact text "1" picks the appointment label; any other type, null included, gets
        // the consultation label, since "1".equals(null) is false.
        viewHolder.typeTextView.setText("1".equals(orderMyResultData.getType()) ? "预约" : "问诊");
        viewHolder.stateTextView.setText(orderMyResultData.getOrderState());
        return convertView;
    }

    class ViewHolder {

        TextView nameTextView;
        TextView timeTextView;
        TextView typeTextView;
        TextView stateTextView;

        public ViewHolder(View view) {
            nameTextView = (TextView) view.findViewById(R.id.name);
            timeTextView = (TextView) view.findViewById(R.id.time);
            typeTextView = (TextView) view.findViewById(R.id.type);
            stateTextView = (TextView) view.findViewById(R.id.state);
        }
    }
}
