package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrevio.xwassistant.com.dorrevio.view.wheelview.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 时间滚轮的文字项, 每一项是一个TextView
 */
public class CalendarTextAdapter implements WheelViewAdapter {

    private ArrayList<View> textViews = new ArrayList<>();

    /**
     * The TextViews are all made here, so getTestViews has them before the wheel draws.
     * currentItem is not used: the caller sets the wheel's current item itself.
     */
    public CalendarTextAdapter(Context context, ArrayList<String> items, int currentItem) {
        for (String item : items) {
            TextView textView = new TextView(context);
            textView.setText(item);
            textView.setTextSize(16);
            textView.setTextColor(Color.DKGRAY);
            textView.setGravity(Gravity.CENTER);
            textViews.add(textView);
        }
    }

    public ArrayList<View> getTestViews() {
        return textViews;
    }

    @Override
    public int getItemsCount() {
        return textViews.size();
    }

    @Override
    public View getItem(int index) {
        return textViews.get(index);
    }
}
