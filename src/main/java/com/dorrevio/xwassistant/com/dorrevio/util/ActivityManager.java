/*
 * Keeps a static list of open activities so that removeAllActivity can finish all of them in one
 * call and then forget them.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity列表, BaseActivity和BaseFragmentActivity在onCreate加入、onDestroy移除
 */
public class ActivityManager {
    /**
     * Static, so each added activity stays referenced until removeActivity or removeAllActivity
     * drops it.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开的Activity
     */
    public static void removeAllActivity() {
        for (Activity activity : activities) {
            // Skips activities already finishing, so finish is not called on them a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the loop instead of removing inside it keeps the list unchanged while it
        // is being iterated.
        activities.clear();
    }
}
