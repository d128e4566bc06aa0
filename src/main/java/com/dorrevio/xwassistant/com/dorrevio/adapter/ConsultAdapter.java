/*
 * Binds consultation messages to item_consult rows through a ViewHolder kept in the view tag. Each
 * bind loads the sender icon through ImageLoader, sets name, description and time, and gives the
 * row's grid a fresh DisHistoryImagesAdapter over that message's image list.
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
import com.dorrevio.xwassistant.com.dorrevio.json.CDhistoryMessageData;
import com.dorrevio.xwassistant.com.dorrevio.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * History messages of a consultation: sender icon and name, text, images and time. msgTime is
 * already a display string.
 */
public class ConsultAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is read at each getCount and getView. Appending messages needs
     * notifyDataSetChanged to show them.
     */
    private List<CDhistoryMessageData> cDhistoryMessageDatas;

    public ConsultAdapter(Context context, List<CDhistoryMessageData> cDhistoryMessageDatas) {
        this.context = context;
        this.cDhistoryMessageDatas = cDhistoryMessageDatas;
    }

    @Override
    public int getCount() {
        return cDhistoryMessageDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return cDhistoryMessageDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CDhistoryMessageData cDhistoryMessageData = cDhistoryMessageDatas.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout_* attributes are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consult, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon request made for a recycled row replaces the one made for its earlier message on
        // the same ImageView.
        ImageLoader.getInstance().displayImage(cDhistoryMessageData.getMsgIcon(), viewHolder.iconImageView);
        viewHolder.nameTextView.setText(cDhistoryMessageData.getMsgName());
        viewHolder.descriptionTextView.setText(cDhistoryMessageData.getMsgDescription());
        viewHolder.timeTextView.setText(cDhistoryMessageData.getMsgTime());
        // A new adapter on each bind means a recycled row's grid always shows this message's
        // images, never the previous one's. A null image list gives an empty grid, because
        // DisHistoryImagesAdapter counts null as zero.
        viewHolder.imagesGridView.setAdapter(new DisHistoryImagesAdapter(context, cDhistoryMessageData.getMsgImageArr()));
        return convertView;
    }

    class ViewHolder {

        ImageView iconImageView;
        TextView nameTextView;
        TextView descriptionTextView;
        TextView timeTextView;
        /**
         * Cast without a check: R.id.images in item_consult must be a NoScrollGridView or the cast
         * throws ClassCastException.
         */
        NoScrollGridView imagesGridView;

        public ViewHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.icon);
            nameTextView = (TextView) view.findViewById(R.id.name);
            descriptionTextView = (TextView) view.findViewById(R.id.description);
            timeTextView = (TextView) view.findViewById(R.id.time);
            imagesGridView = (NoScrollGridView) view.findViewById(R.id.images);
        }
    }
}
