/*
 * Adds every subclass instance to ActivityManager right after super.onCreate and removes it in
 * onDestroy before super.onDestroy. Each screen is therefore tracked from its creation until it is
 * destroyed.
 */
package com.dorrevio.xwassistant.com.dorrevio.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorrevio.xwassistant.com.dorrevio.util.ActivityManager;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }
}
