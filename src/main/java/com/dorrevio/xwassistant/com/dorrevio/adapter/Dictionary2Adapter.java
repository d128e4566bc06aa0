/*
 * Binds dictionary entries to item_check rows holding an icon and the entry text, reusing a
 * recycled row's ViewHolder through the view tag. The icon's string tag is the only tick state,
 * kept on the view and not in the records.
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
 * Entry rows of the dictionary picker. Each row starts unticked: icon choice_2 with tag "true";
 * DictionaryActivity flips the tag and reads tchar.
 */
public class Dictionary2Adapter extends BaseAdapter {

    private Context context;

    /**
     * Read live. Each get uses position directly, so it must lie within the list.
     */
    private List<EntryInfoResultData> entryInfoResultDatas;

    public Dictionary2Adapter(Context context, List<EntryInfoResultData> entryInfoResultDatas) {
        this.context = context;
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
            // Views are looked up once per inflated row and kept in the holder for later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check, null);
            viewHolder = new ViewHolder();
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.tcharTextView = (TextView) convertView.findViewById(R.id.tchar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row is reset to the unticked state.
        viewHolder.iconImageView.setImageResource(R.drawable.choice_2);
        // Because the tag is reset here, any flip made by DictionaryActivity is lost whenever that
        // row is bound again, for example after scrolling or notifyDataSetChanged.
        viewHolder.iconImageView.setTag("true");
        // fout_gray02 is the unticked text color, the one DictionaryAdapter uses for rows that are
        // not selected.
        viewHolder.tcharTextView.setTextColor(context.getResources().getColor(R.color.fout_gray02));
        viewHolder.tcharTextView.setText(entryInfoResultDatas.get(position).getEntry());
        return convertView;
    }

    class ViewHolder {
        ImageView iconImageView;
        TextView tcharTextView;
    }
}
