/*
 * Adds a small floating overlay window, built from a layout with one clickable "exchange" image,
 * straight to the WindowManager and returns its root view. The caller supplies the click handler
 * and keeps the returned view.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorrevio.xwassistant.R;

public class CreateFloatUtil {
    private Context context;

    public CreateFloatUtil(Context context) {
        this.context = context;
    }

    public View createFloatView(View.OnClickListener onClickListener) {
        //新建一个响应在悬浮窗里面的父视图，然后和悬浮窗的layoutParams绑定在一起，所有的控件放在这个父视图里面就可以了
        View myLayout = View.inflate(context, R.layout.view_dishistory_float, null);
        ImageView exchangeImageView = (ImageView) myLayout.findViewById(R.id.exchange);
        exchangeImageView.setOnClickListener(onClickListener);
        // The string "window" is the value of Context.WINDOW_SERVICE. The application context
        // means the overlay is not tied to one activity's window.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService("window");//得到windowManager的实例对象
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // On Android, TYPE_SYSTEM_ALERT windows need the SYSTEM_ALERT_WINDOW permission, and
        // addView fails without it.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//将该悬浮窗的类型设置为系统类型
        params.format = PixelFormat.TRANSLUCENT;//设置悬浮窗的效果为背景透明
        // 设置flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//悬浮窗外的触摸事件交给下面的窗口处理
        // 设置wrap_content
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // These are fixed pixel offsets, so where the overlay appears depends on the screen size.
        params.x = 280;
        params.y = -515;
        // Each call adds a further window. The returned view is the handle that
        // WindowManager.removeView needs later.
        wm.addView(myLayout, params);
        return myLayout;
    }


}
