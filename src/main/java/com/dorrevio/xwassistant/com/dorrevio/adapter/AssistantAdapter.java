/*
 * Binds candidate records to item_assistant rows with an icon loaded by ImageLoader, a name and a
 * selection marker. The marker's image and string tag on select_icon are the only choice state.
 * Nothing is written back to the records, so click handling elsewhere reads and writes that tag.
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
import com.dorrevio.xwassistant.com.dorrevio.json.AIresultData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Assistant candidates. Every row starts not chosen (select_2, tag "true"), as AssistantActivity
 * starts each load with no choices; its item click flips the tag.
 */
public class AssistantAdapter extends BaseAdapter {

    private Context context;

    /**
     * Read live by getCount and getView. A new load needs notifyDataSetChanged before the rows
     * change.
     */
    private List<AIresultData> aIresultDatas;

    public AssistantAdapter(Context context, List<AIresultData> aIresultDatas) {
        this.context = context;
        this.aIresultDatas = aIresultDatas;
    }

    @Override
    public int getCount() {
        return aIresultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return aIresultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must lie within the list, since get is called without a check.
        AIresultData aIresultData = aIresultDatas.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assistant, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // ImageLoader binds the request to this ImageView, so a later bind of the same recycled
        // view replaces an earlier request.
        ImageLoader.getInstance().displayImage(aIresultData.getIcon(), viewHolder.iconImageView);
        viewHolder.nameTextView.setText(aIresultData.getName());
        // Reset on every bind, recycled rows included. A flipped tag is lost when its row scrolls
        // out and back or after notifyDataSetChanged.
        viewHolder.selectImageView.setImageResource(R.drawable.select_2);
        viewHolder.selectImageView.setTag("true");
        return convertView;
    }

    class ViewHolder {

        ImageView iconImageView;
        TextView nameTextView;
        ImageView selectImageView;

        public ViewHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.icon);
            nameTextView = (TextView) view.findViewById(R.id.name);
            selectImageView = (ImageView) view.findViewById(R.id.select_icon);
        }
    }
}
