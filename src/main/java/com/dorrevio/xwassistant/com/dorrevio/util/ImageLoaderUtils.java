/*
 * Builds Universal Image Loader display options for round avatars, with memory and disk caching
 * turned on and a circular bitmap displayer.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class ImageLoaderUtils {

    /**
     * 圆形头像的显示选项
     */
    public static DisplayImageOptions CircleDisplayImageOptions() {
        // A new options object is built on every call rather than shared.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }
}
