/*
 * Static helpers for screens. They hide the soft keyboard, dim an activity's window through its
 * alpha, and move "year-month-day" strings one day back or forward, using TimeUtil.calDays for
 * month lengths. They also move Chinese weekday names one day around the week, and show a bottom
 * message popup kept in a shared static field, plus an alert dialog and a loading dialog. The
 * popup sets the window alpha to 0.5 while it shows, and its dismiss listener sets it back to 1.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;

public class Util {

    /**
     * The one popup shared by all callers. It is replaced each time editHintWindow runs while no
     * popup is showing, and it keeps the last activity's view alive.
     */
    private static PopupWindow popupWindow;//退出登录弹框

    /**
     * 收起软键盘
     */
    public static void closeInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null){
            // Flags 0 hides the keyboard with no extra conditions.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 前一天
     */
    public static String getBeforeDay(String date){
        // Expects three numeric parts split by "-". Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String [] strDay   = date.split("-");
        Integer yearInt    = Integer.valueOf(strDay[0]);
        Integer monthInt    = Integer.valueOf(strDay[1]);
        Integer dayInt     = Integer.valueOf(strDay[2]);
        // The previous month's length: calDays' month is 0-based, -1 being December of the year before.
        int day            = TimeUtil.calDays(yearInt, monthInt - 2);

        // Only January 1st changes the year. For "2020-01-01" the year becomes 2019 and the month
        // 12, and the day is whatever calDays(2020, -1) returns.
        if (monthInt == 1 && dayInt == 1) {
            yearInt = yearInt - 1;
        }
        if (dayInt == 1) {
            dayInt = day;
            // 1月的前一个月是上一年的12月
            monthInt = monthInt == 1 ? 12 : monthInt - 1;
        }else {
            // For example, "2020-03-15" becomes "2020-03-14".
            dayInt = dayInt - 1;
        }
        // Padding adds at most one zero, so the year 5 becomes "05" and not "0005".
        String strYear = (yearInt < 10 ?  "0"+yearInt : yearInt+"");
        String strMonth = (monthInt < 10 ?  "0"+monthInt : monthInt+"");
        String strDayInt = (dayInt < 10 ?  "0"+dayInt : dayInt+"");
        String dayStr = strYear+"-"+strMonth+"-"+strDayInt;
        return dayStr;
    }

    /**
     * 后一天
     */
    public static String getLaterDay(String date){
        String [] strDay   = date.split("-");
        Integer yearInt    = Integer.valueOf(strDay[0]);
        Integer monthInt    = Integer.valueOf(strDay[1]);
        Integer dayInt     = Integer.valueOf(strDay[2]);
        // Here month - 1 passes the current month, 0-based, so day is the length of the month in
        // the input date.
        int day            = TimeUtil.calDays(yearInt, monthInt - 1);

        // Only December's last day moves into the next year. If calDays gives 31, "2020-12-31"
        // becomes "2021-01-01".
        if (monthInt == 12 && dayInt == day) {
            yearInt = yearInt + 1;
        }
        // A day past the month's end, such as 32, is not equal to day, so it only increments and
        // the result is no real date.
        if (dayInt == day) {
            dayInt = 1;
            // 12月的后一个月是下一年的1月
            monthInt = monthInt == 12 ? 1 : monthInt + 1;
        }else {
            dayInt = dayInt + 1;
        }
        String strYear = (yearInt < 10 ?  "0"+yearInt : yearInt+"");
        String strMonth = (monthInt < 10 ?  "0"+monthInt : monthInt+"");
        String strDayInt = (dayInt < 10 ?  "0"+dayInt : dayInt+"");
        String dayStr = strYear+"-"+strMonth+"-"+strDayInt;
        return dayStr;
    }

    /**
     * 后一天星期
     */
    public static String getLaterWeek(String week){
        // Steps forward through 周一…周日 and wraps 周日 back to 周一. Because equals is called on the
        // argument, a null week throws NullPointerException.
        if (week.equals("周一")){
            return "周二";
        }else if (week.equals("周二")){
            return "周三";
        }else if (week.equals("周三")){
            return "周四";
        }else if (week.equals("周四")){
            return "周五";
        }else if (week.equals("周五")){
            return "周六";
        }else if (week.equals("周六")){
            return "周日";
        }else if (week.equals("周日")){
            return "周一";
        }
        // Any other string, including English names, gives null.
        return null;
    }

    /**
     * 前一天星期
     */
    public static String getBeforeWeek(String week){
        // The reverse of getLaterWeek: 周一 wraps back to 周日, and an unknown name gives null.
        if (week.equals("周一")){
            return "周日";
        }else if (week.equals("周二")){
            return "周一";
        }else if (week.equals("周三")){
            return "周二";
        }else if (week.equals("周四")){
            return "周三";
        }else if (week.equals("周五")){
            return "周四";
        }else if (week.equals("周六")){
            return "周五";
        }else if (week.equals("周日")){
            return "周六";
        }
        return null;
    }

    /**
     * 弹框
     */
    public static void editHintWindow(final Activity activity, String string, View anchor){
        // While a popup is still showing, the call does nothing and the new message is dropped, so
        // popups never stack.
        if (popupWindow == null||!popupWindow.isShowing()){
            View view = LayoutInflater.from(activity).inflate(R.layout.popup_exit_login, null);
            TextView text1TextView = (TextView) view.findViewById(R.id.text1);
            TextView text2TextView = (TextView) view.findViewById(R.id.text2);
            TextView text3TextView = (TextView) view.findViewById(R.id.text3);
            // The first two lines of the shared exit-login layout are hidden, so only the given
            // message shows.
            text1TextView.setVisibility(View.GONE);
            text2TextView.setVisibility(View.GONE);
            text3TextView.setText(string);
            TextView sureTextView = (TextView) view.findViewById(R.id.btn_myinfo_sure);
            TextView cancelTextView = (TextView) view.findViewById(R.id.btn_myinfo_cancel);
            // The cancel and confirm buttons both dismiss the popup and then finish the activity.
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the static field, which by the time of any click holds the popup
                    // created in this call.
                    popupWindow.dismiss();
                    activity.finish();
                }
            });
            sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    activity.finish();
                }
            });
            // The width fills the screen and the height fits the content.
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            //设置自定义PopuWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //给popupWindow设置焦点状态，使其能接收按键和点击事件
            popupWindow.setFocusable(true);
            //设置点击外面是否取消弹窗
            popupWindow.setOutsideTouchable(true);
            //给popupWindow设置显示和隐藏时的动画
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            //给popupWindow设置父控件anchor，以及出现的位置
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

            // The listener runs on every dismissal, whether from a button, an outside touch or
            // back, so the dimmed alpha is always restored.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setBackgroundAlpha(activity, 1f);
                }
            });
            // The window is dimmed only after the popup is shown.
            setBackgroundAlpha(activity, 0.5f);// 设置屏幕透明度
        }
    }

    /**
     * 提示框
     */
    public static void hintDialog(Context context, String msg){
        // The positive button has no listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提 示");
        builder.setMessage(msg);
        // The dialog is built and shown in one call and is not returned, so the caller cannot
        // dismiss it.
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * 创建并显示加载中的对话框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        //1.从xml中加载一个布局文件到视图中
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        //2.拿到布局中的线性布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);//加载布局
        //3.拿到提示文字控件
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 5.设置提示语句
        tipTextView.setText(msg);

        //6.创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        //7.允许用返回键取消
        loadingDialog.setCancelable(true);
        //8.设置点击其他位置不关闭
        loadingDialog.setCanceledOnTouchOutside(false);
        //9.为dialog设置内容
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        //10. 获取dialog的window对象
        Window mWindow = loadingDialog.getWindow();
        //11. 获取window的布局控制参数
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 12.自动适配手机屏幕(可选)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window fills the width and wraps the height, and the gravity set next centres it.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //13.设置显示位置
        mWindow.setGravity(Gravity.CENTER);
        //14.给布局控制参数 的window赋值
        mWindow.setAttributes(lp);
        //16.设置dialog缩放时播放的动画（可选）
        mWindow.setWindowAnimations(R.style.PopWindowAnimStyle);

        //17.显示Dialog
        loadingDialog.show();
        // The dialog is already showing, so the caller must keep this reference and dismiss it
        // when loading ends.
        return loadingDialog;
    }
}
