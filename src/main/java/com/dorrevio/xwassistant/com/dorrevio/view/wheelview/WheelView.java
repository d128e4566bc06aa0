/*
 * Custom picker that draws adapter-supplied item views stacked around a fixed centre row marked by
 * two grey lines. Touch moves accumulate into offset; each time it passes half an item height,
 * setCurrentItem steps the index by one and notifies every registered listener through a copy of
 * the list. onDraw reads currentItem and offset to place rows, and onMeasure sizes the height to
 * visibleItems rows.
 */
package com.dorrevio.xwassistant.com.dorrevio.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 当前项在中间, 上下拖动改变当前项并通知监听
 */
public class WheelView extends View {
    /**
     * Null until setViewAdapter; without it onDraw shows only the lines and touches are not
     * consumed.
     */
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private List<OnWheelChangedListener> listeners = new ArrayList<>();
    private int itemHeight;
    // Drag distance not yet turned into a change of item.
    private float offset;
    private float lastY;
    private Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height is 40dp in pixels, e.g. 80 px at density 2.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Measured height depends on visibleItems, so a new layout pass is needed.
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // A shorter new list must not leave the current item past its end.
        if (currentItem >= adapter.getItemsCount()) {
            // The field is reset directly, so listeners are not told of this change; a null
            // adapter throws a NullPointerException just above.
            currentItem = 0;
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are ignored; a change is reported to the listeners.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honours an exact height or caps at an at-most one; 5 rows of 80 px ask for
        // 400 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(visibleItems * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Top of the centre row: a height of 400 with itemHeight 80 gives 160, with lines at 160
        // and 240.
        float top = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        if (adapter == null) {
            return;
        }
        // One row more on each side, so rows slide in while dragging.
        int half = visibleItems / 2 + 1;
        // With 5 visible items half is 3, so rows from -3 to 3 around the current one are drawn
        // when in range.
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            // Each row view is measured and laid out to the wheel's width and row height here,
            // since the wheel draws it directly rather than adding it as a child.
            View item = adapter.getItem(index);
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Row i sits i row heights from the centre row, and offset shifts every row together
            // with the finger.
            canvas.translate(0, top + i * itemHeight + offset);
            item.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag once it starts on
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle, dragging up later ones.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    // Subtracting one row keeps the picture continuous: at offset 50 with
                    // itemHeight 80 the index drops by one and offset becomes -30.
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // The currentItem bounds end both loops at the first or last item, leaving offset
                // possibly beyond half a row until the clamp below.
                while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // Clamping to half a row either way means dragging past the first or last item
                // moves the rows only that far.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the rows back to the centre with no animation; the item chosen
                // during the move stays current.
                offset = 0;
                invalidate();
                break;
        }
        // Every event is consumed while an adapter is set, including actions not handled above, so
        // the gesture stays with this view.
        return true;
    }
}
