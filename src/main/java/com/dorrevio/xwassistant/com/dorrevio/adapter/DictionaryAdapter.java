/*
 * Binds entries to item_check rows, reusing a recycled row's ViewHolder through the view tag. Each
 * bind compares the row's position with the stored selectPosition and sets icon and text color
 * from that one check.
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
import com.dorrevio.xwassistant.com.dorrevio.json.EntryInfoResultData;

import java.util.List;

/**
 * Entry rows of my dictionary with the selected row ticked.
 */
public class DictionaryAdapter extends BaseAdapter {

    private Context context;

    /**
     * A raw list position: two header rows come before the entries.
     */
    private int selectPosition;

    /**
     * Read live at each bind; getCount follows its size.
     */
    private List<EntryInfoResultData> entryInfoResultDatas;

    public DictionaryAdapter(Context context, int selectPosition, List<EntryInfoResultData> entryInfoResultDatas) {
        this.context = context;
        // Fixed at construction with no setter, so moving the tick needs a new adapter.
        this.selectPosition = selectPosition;
        this.entryInfoResultDatas = entryInfoResultDatas;
    }

    @Override
    public int getCount() {
        return entryInfoResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return entryInfoResultDatas.get(position);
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

        // Shifts the raw position back past the two header rows: selectPosition 5 ticks entry 3. A
        // selectPosition of 0 or 1 gives -2 or -1, which matches no entry, so nothing is ticked.
        boolean selected = position == selectPosition - 2;
        // Both branches set image and color on every bind, so a recycled row never keeps a stale
        // tick. No tag is set on the icon here, unlike Dictionary2Adapter.
        viewHolder.iconImageView.setImageResource(selected ? R.drawable.choice_1 : R.drawable.choice_2);
        viewHolder.tcharTextView.setTextColor(context.getResources().getColor(selected ? R.color.fout_gray01 : R.color.fout_gray02));
        viewHolder.tcharTextView.setText(entryInfoResultDatas.get(position).getEntry());
        return convertView;
    }

    class ViewHolder {
        ImageView iconImageView;
        TextView tcharTextView;
    }
}
