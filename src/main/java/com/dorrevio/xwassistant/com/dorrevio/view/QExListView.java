/*
 * Expandable list that, only when its direct parent is a ScrollView, measures itself tall enough
 * to show every row so the outer view does the scrolling.
 */
package com.dorrevio.xwassistant.com.dorrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

/**
 * 患者列表的ExpandableListView, 放在ScrollView里时显示全部行
 */
public class QExListView extends ExpandableListView {

    public QExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside a ScrollView the list keeps its own height and scrolls itself.
        if (getParent() instanceof ScrollView) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
            // bits carry the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
