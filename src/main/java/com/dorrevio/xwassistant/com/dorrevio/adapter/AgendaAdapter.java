/*
 * Binds order records to item_order rows, reusing a recycled row's ViewHolder through the view
 * tag. Each bind fills the icon (loaded by the shared ImageLoader), name, formatted time, a type
 * label and the order state. It also installs a click listener that captures that row's record.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppointmentActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.ConsultActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.OrderListResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Order rows of the home tab. A row opens AppointmentActivity (type "1") or ConsultActivity
 * (type "2") with the order's "orderId".
 */
public class AgendaAdapter extends BaseAdapter {

    private Context context;

    /**
     * Only the reference is kept, so getCount and getView read the caller's list as it is now.
     * Changes show once notifyDataSetChanged is called.
     */
    private List<OrderListResultData> orderListResultDatas;

    public AgendaAdapter(Context context, List<OrderListResultData> orderListResultDatas) {
        this.context = context;
        this.orderListResultDatas = orderListResultDatas;
    }

    @Override
    public int getCount() {
        return orderListResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return orderListResultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the click listener below captures this position's record. position must lie
        // within the list.
        final OrderListResultData orderListResultData = orderListResultDatas.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout_* attributes of item_order are not
            // resolved against the list here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any type other than exactly "1", null included, counts as a consultation, with label 问诊
        // and ConsultActivity. Calling equals on the literal keeps a null type from throwing.
        final boolean appointment = "1".equals(orderListResultData.getType());
        ImageLoader.getInstance().displayImage(orderListResultData.getIcon(), viewHolder.iconImageView);
        viewHolder.nameTextView.setText(orderListResultData.getName());
        // getTime goes straight to TimeUtil.timeStamp2Date, which sets the unit and the output
        // format.
        viewHolder.timeTextView.setText(TimeUtil.timeStamp2Date(orderListResultData.getTime()));
        viewHolder.typeTextView.setText(appointment ? "预约" : "问诊");
        viewHolder.stateTextView.setText(orderListResultData.getOrderState());

        // The listener is replaced on every bind, so a recycled row opens the order it now shows
        // rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, appointment ? AppointmentActivity.class : ConsultActivity.class);
                intent.putExtra("orderId", orderListResultData.getOrderId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {

        ImageView iconImageView;
        TextView nameTextView;
        TextView timeTextView;
        TextView typeTextView;
        TextView stateTextView;

        public ViewHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.icon);
            nameTextView = (TextView) view.findViewById(R.id.name);
            timeTextView = (TextView) view.findViewById(R.id.time);
            typeTextView = (TextView) view.findViewById(R.id.type);
            stateTextView = (TextView) view.findViewById(R.id.state);
        }
    }
}
