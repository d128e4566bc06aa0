/*
 * Lists category titles as item_check rows and marks one of them. The row whose index equals
 * selectedPosition gets the choice_1 icon and fout_gray01 text; all others get choice_2 and
 * fout_gray02. selectedPosition is set only in the constructor, so moving the mark means building
 * a new adapter. Rows are recycled through a ViewHolder tag holding the icon and title views.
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
import com.dorrevio.xwassistant.com.dorrevio.json.MClistInfoResultData;

import java.util.List;

/**
 * Category rows with the selected row ticked.
 */
public class MClassifyAdapter extends BaseAdapter {

    private Context context;

    /**
     * The list has no header, so this is the row index.
     */
    private int selectedPosition;

    private List<MClistInfoResultData> mClistInfoResultDatas;

    public MClassifyAdapter(Context context, int selectedPosition, List<MClistInfoResultData> mClistInfoResultDatas) {
        this.context = context;
        // A value outside 0..size-1, such as -1, marks no row at all.
        this.selectedPosition = selectedPosition;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check, null);
            viewHolder = new ViewHolder();
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.tcharTextView = (TextView) convertView.findViewById(R.id.tchar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Icon and colour are set for both outcomes because a recycled row may still carry the old
        // mark: with selectedPosition 2, row 5 reusing row 2's view must be reset to choice_2 and
        // fout_gray02.
        boolean selected = position == selectedPosition;
        viewHolder.iconImageView.setImageResource(selected ? R.drawable.choice_1 : R.drawable.choice_2);
        viewHolder.tcharTextView.setTextColor(context.getResources().getColor(selected ? R.color.fout_gray01 : R.color.fout_gray02));
        viewHolder.tcharTextView.setText(mClistInfoResultDatas.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView iconImageView;
        TextView tcharTextView;
    }
}
