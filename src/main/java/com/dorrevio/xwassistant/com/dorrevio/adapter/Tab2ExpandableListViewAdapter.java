/*
 * Backs an ExpandableListView of patients grouped under text labels. parentList fixes the group
 * order, and dataset maps each label to that group's patients. Group rows show the label with its
 * patient count. Child rows show the patient's name and hand its icon string to the global
 * ImageLoader, which must be initialised before the first child row is drawn. Both collections are
 * held by reference, so the caller edits them and then calls notifyDataSetChanged.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.json.PatientListResultData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Patient groups: group g is parentList.get(g), its children are dataset.get(that label).
 * Children are selectable so the fragment's child click fires.
 */
public class Tab2ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;

    private Map<String, List<PatientListResultData>> dataset;

    private List<String> parentList;

    public Tab2ExpandableListViewAdapter(Context context, Map<String, List<PatientListResultData>> dataset, List<String> parentList) {
        this.context = context;
        this.dataset = dataset;
        this.parentList = parentList;
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each label in parentList needs a list in dataset: Map.get gives null for a missing key,
        // and size() then throws NullPointerException.
        return dataset.get(parentList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataset.get(parentList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The label is rebuilt on every call, so a recycled group row never keeps an old count; a
        // label "A" with 3 patients reads "A (3)".
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tab2_group, null);
        }
        // The group row is a single TextView.
        ((TextView) convertView).setText(parentList.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // getChild repeats the label lookup of getChildrenCount, so the same missing-label rule
        // holds here.
        PatientListResultData patientListResultData = (PatientListResultData) getChild(groupPosition, childPosition);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tab2_child, null);
            viewHolder = new ViewHolder();
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The loader is called on every bind, so a recycled row's ImageView is pointed at the new
        // patient's icon instead of the previous one.
        ImageLoader.getInstance().displayImage(patientListResultData.getIcon(), viewHolder.iconImageView);
        viewHolder.nameTextView.setText(patientListResultData.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
    }
}
