/*
 * Binds image URL strings to item_image cells. Each bind starts an ImageLoader request for the URL
 * and sets a click listener that opens ShowImageActivity with that same string under "image_path".
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.ShowImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of image URLs. Tapping an image shows it full screen in ShowImageActivity.
 */
public class DisHistoryImagesAdapter extends BaseAdapter {

    private Context context;

    private List<String> images;

    /**
     * images may be null (a record or message without images): the grid is then empty.
     */
    public DisHistoryImagesAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The list framework calls getItem and getView only for positions below getCount. That
        // count is 0 for a null list, so these unchecked reads are not reached with null.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the click listener captures this cell's URL.
        final String image = images.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(image, viewHolder.imageView);
        // The listener sits on the ImageView, not the cell, and is replaced on each bind, so a
        // recycled cell opens the URL it now shows.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("image_path", image);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
