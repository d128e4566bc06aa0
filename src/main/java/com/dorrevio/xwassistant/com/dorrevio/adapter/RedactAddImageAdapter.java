/*
 * Shows each Bitmap of the caller's list in an item_image cell, in list order, reusing cells
 * through a ViewHolder tag. The list is held by reference, so additions or removals the caller
 * makes show up after notifyDataSetChanged, with getCount following the list's size.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevio.xwassistant.R;

import java.util.List;

/**
 * Grid of the picked bitmaps. The caller puts the add_1 tile at index 0 and handles the clicks.
 */
public class RedactAddImageAdapter extends BaseAdapter {

    private Context context;

    private List<Bitmap> bitmaps;

    public RedactAddImageAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and shift when a bitmap ahead of them is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so a recycled cell never keeps the previous cell's picture.
        viewHolder.imageView.setImageBitmap(bitmaps.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
