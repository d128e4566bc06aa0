/*
 * Binds group records to item_group rows with the group name and a selection marker, reusing a
 * recycled row's holder through the view tag. Each bind sets the marker's image and string tag
 * from the record's isSelect.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.json.GroupListResultData;

import java.util.List;

/**
 * Groups with the patient's membership: select_icon is select_1 with tag "true" when the patient
 * is in the group (isSelect 1), else select_2 with tag "false". GroupingActivity flips it.
 */
public class GroupAdapter extends BaseAdapter {

    private Context context;

    /**
     * Read live by getCount and getView.
     */
    private List<GroupListResultData> groupListResultDatas;

    public GroupAdapter(Context context, List<GroupListResultData> groupListResultDatas) {
        this.context = context;
        this.groupListResultDatas = groupListResultDatas;
    }

    @Override
    public int getCount() {
        return groupListResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return groupListResultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupListResultData groupListResultData = groupListResultDatas.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.selectImageView = (ImageView) convertView.findViewById(R.id.select_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the value 1 counts as membership; 0 or any other value shows as not in the group.
        boolean member = groupListResultData.getIsSelect() == 1;
        viewHolder.nameTextView.setText(groupListResultData.getGroupName());
        viewHolder.selectImageView.setImageResource(member ? R.drawable.select_1 : R.drawable.select_2);
        // Image and tag are both written on every bind, so a recycled row matches its record. A
        // flip made only on the view, and not on isSelect, is undone when the row is bound again.
        viewHolder.selectImageView.setTag(member ? "true" : "false");
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;
        ImageView selectImageView;
    }
}
