package com.dorrevio.xwassistant.com.dorrevio.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application (named in the manifest): initialises Universal Image Loader once, before any screen
 * calls ImageLoader.getInstance().displayImage.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
