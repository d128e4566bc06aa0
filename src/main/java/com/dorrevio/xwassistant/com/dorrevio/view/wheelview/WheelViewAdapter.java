/*
 * Defines the contract through which a wheel view pulls its contents.
 */
package com.dorrevio.xwassistant.com.dorrevio.view.wheelview;

import android.view.View;

/**
 * 滚轮的数据: 项数和每一项的View
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index);
}
