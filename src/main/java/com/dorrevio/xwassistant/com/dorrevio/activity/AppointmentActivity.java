/*
 * Shows one appointment order, identified by the "orderId" intent extra, and lets the user accept
 * it with a place and a start and end time, or refuse it with one of three reasons. onCreate binds
 * the views and posts the detail request. The detail, agree and refuse requests each hand their
 * parsed reply to one Handler as message 0, 1 or 2, and that handler updates the screen on the
 * main thread. The time picker and the refuse list share one PopupWindow field, and a new popup
 * opens only when none is showing. The time picker writes a "year-month-day hour:minute" string
 * into a TextView, and the agree request later turns that text into a timestamp.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.CalendarTextAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.ADetailData;
import com.dorrevio.xwassistant.com.dorrevio.json.ADetailInfoData;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.dorrevio.xwassistant.com.dorrevio.view.wheelview.OnWheelChangedListener;
import com.dorrevio.xwassistant.com.dorrevio.view.wheelview.WheelView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * @Title: AppointmentActivity.java
 * @Description: 预约信息详情Activity
 */
public class AppointmentActivity extends BaseActivity{
    /**
     * Read for "uid" and "token", which every request in this class sends; a missing key is sent
     * as an empty string.
     */
    private SharedPreferences sharedPreferences;
    private ImageView return_ImageView;
    /**
     * btn_myinfo_sureTextView and btn_myinfo_cancelTextView are reassigned each time a popup is
     * built, so they always point to the buttons of the latest popup.
     */
    private TextView start_time_textView, end_time_textView, consent_textView,
                    repulse_textView, btn_myinfo_sureTextView, btn_myinfo_cancelTextView,
                    iconTextView, nameTextView, reason1TextView, reason2TextView, reason3TextView;
    private ImageView iconImageView ;
    private EditText site_editText;
    private RelativeLayout start_time_RelativeLayout, end_time_RelativeLayout, caseHistoryRelativeLayout;
    /**
     * Single popup shared by the time picker and the refuse list. Message 2 and the refuse failure
     * path dismiss it, and they rely on it being the refuse popup whose sure button started the
     * request.
     */
    private PopupWindow popupWindow;
    /**
     * refuseString is the reason text sent as "text" by appointmentRefuseRequest; orderId comes
     * from the launching intent and is sent with every request.
     */
    private String refuseString, orderId;
    /**
     * Pixel height of the system navigation bar, used as the y offset so each bottom popup is
     * drawn above it.
     */
    private int navigationHeight;

    /**
     * These wheels, and the list and adapter fields below, are rebuilt each time openPopupWindow
     * runs initPopView, so they refer to the most recently built time popup.
     */
    private WheelView yearWheelView, monthWheelView, dayWheelView,timeWheelView, minuteWheelView;
    //年对应的list
    private ArrayList<String> arry_years;
    //月对应的list
    private ArrayList<String> arry_months;
    //天数对应的list
    private ArrayList<String> arry_days;
    //小时对应的list
    private ArrayList<String> arry_times;
    //分钟对应的list
    private ArrayList<String> arry_minutes;
    //对应年的Adapter
    private CalendarTextAdapter yearAdapter;
    //对应月的Adapter
    private CalendarTextAdapter monthAdapter;
    //对应天数的Adapter的
    private CalendarTextAdapter dayAdapter;
    //对应小时的Adapter
    private CalendarTextAdapter timeAdapter;
    //对应分钟的Adapter
    private CalendarTextAdapter minuteAdapter;

    /**
     * Loading dialog of the latest request. Each request replaces it, and its failure callback or
     * the handler's branch for its message dismisses it.
     */
    private Dialog hintDialog;
    /**
     * Stays null until a detail reply with order status 1 arrives; until then the case-history
     * click is ignored because it needs the patient id.
     */
    private ADetailInfoData aDetailInfoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // If the extra is absent this is null and is put as such into each request.
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    /**
     * Looks up all views, reads the navigation bar height, starts the detail request and then
     * attaches the shared click listener. The request is asynchronous, so its reply is handled
     * only after this method has returned.
     */
    private void initView(){
        sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        start_time_RelativeLayout = (RelativeLayout) findViewById(R.id.start_time_Relative);
        end_time_RelativeLayout = (RelativeLayout) findViewById(R.id.end_time_Relative);
        start_time_textView = (TextView) findViewById(R.id.start_time_text);
        end_time_textView = (TextView) findViewById(R.id.end_time_text);
        consent_textView = (TextView) findViewById(R.id.consent_text);
        repulse_textView = (TextView) findViewById(R.id.repulse_text);
        iconImageView = (ImageView) findViewById(R.id.icon);
        iconTextView = (TextView) findViewById(R.id.icon_text);
        site_editText = (EditText) findViewById(R.id.site_edit);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        caseHistoryRelativeLayout = (RelativeLayout) findViewById(R.id.caseHistory);

        // getIdentifier looks the platform dimension up by name in the "android" package; its
        // pixel size then becomes the popup offset.
        int resourceId = getResources().getIdentifier("navigation_bar_height","dimen", "android");
        navigationHeight = getResources().getDimensionPixelSize(resourceId);
        appointmentDetailRequest();

        return_ImageView.setOnClickListener(onClickListener);
        start_time_RelativeLayout.setOnClickListener(onClickListener);
        end_time_RelativeLayout.setOnClickListener(onClickListener);
        repulse_textView.setOnClickListener(onClickListener);
        consent_textView.setOnClickListener(onClickListener);
        caseHistoryRelativeLayout.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches clicks by comparing the clicked view with each field. Each branch that opens a
     * popup first hides the keyboard bound to the address field, so the popup is not drawn under
     * it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // The annotation matches the API requirement declared on openPopupWindow and
        // appointmentAgreeRequest, which this listener calls.
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onClick(View v) {
            if (v == return_ImageView) {
                finish();
            }
            else if (v == start_time_RelativeLayout) {
                Util.closeInputMethod(AppointmentActivity.this, site_editText);
                openPopupWindow(start_time_RelativeLayout, start_time_textView);
            }
            else if (v == end_time_RelativeLayout) {
                Util.closeInputMethod(AppointmentActivity.this, site_editText);
                openPopupWindow(end_time_RelativeLayout, end_time_textView);
            }
            else if (v == repulse_textView) {
                Util.closeInputMethod(AppointmentActivity.this, site_editText);
                repulseOpenPopupWindow(repulse_textView);
            }
            else if (v == consent_textView) {
                //同意按钮,做一些事
                appointmentAgreeRequest();
            }
            else if (v == caseHistoryRelativeLayout && aDetailInfoData != null){
                // Reached only after the detail data has loaded; the patient id is passed as the
                // "patientId" extra.
                Intent intent = new Intent(AppointmentActivity.this, DisHistoryActivity.class);
                intent.putExtra("patientId", aDetailInfoData.getPatientId());
                startActivity(intent);
            }
        }
    };

    /**
     * Builds the refuse popup only when no popup is showing, so a second tap while one is open
     * does nothing. The first reason is the default: refuseString takes its text before any reason
     * is tapped, so pressing sure at once refuses with reason 1. Cancel only dismisses; sure sends
     * the refuse request and leaves the popup open until the reply or failure closes it.
     */
    private void repulseOpenPopupWindow(View v) {
        if(popupWindow == null || !popupWindow.isShowing()){
            View view = LayoutInflater.from(this).inflate(R.layout.popup_repulse_select,null);
            initRepulsePopView(view);
            refuseString = reason1TextView.getText().toString().trim();
            btn_myinfo_sureTextView = (TextView) view.findViewById(R.id.btn_myinfo_sure);
            btn_myinfo_cancelTextView = (TextView) view.findViewById(R.id.btn_myinfo_cancel);

            btn_myinfo_cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            btn_myinfo_sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appointmentRefuseRequest();
                }
            });
            // The BitmapDrawable background, together with focusable and outside-touchable, lets a
            // tap outside the popup or the back key close it.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            // Anchored to the bottom and raised by navigationHeight so it is not hidden behind the
            // navigation bar.
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, navigationHeight);
            // The activity is dimmed to half alpha after the popup is shown, and this dismiss
            // listener restores full alpha however the popup closes.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Util.setBackgroundAlpha(AppointmentActivity.this, 1);
                }
            });
            Util.setBackgroundAlpha(AppointmentActivity.this, 0.5f);
        }
    }

    /**
     * Binds the three reason rows of the freshly inflated popup to reOnclickListener; it must run
     * before refuseString reads reason1TextView.
     */
    private void initRepulsePopView(View view){
        reason1TextView = (TextView) view.findViewById(R.id.reason1);
        reason2TextView = (TextView) view.findViewById(R.id.reason2);
        reason3TextView = (TextView) view.findViewById(R.id.reason3);

        reason1TextView.setOnClickListener(reOnclickListener);
        reason2TextView.setOnClickListener(reOnclickListener);
        reason3TextView.setOnClickListener(reOnclickListener);
    }

    /**
     * Acts like a radio group. The tapped reason becomes refuseString and gets themeBlue text on a
     * fout_gray06 background, while the other two are reset to fout_gray02 text on white. Adding a
     * fourth reason means updating every branch.
     */
    private View.OnClickListener reOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == reason1TextView){
                refuseString = reason1TextView.getText().toString().trim();
                reason1TextView.setTextColor(getResources().getColor(R.color.themeBlue));
                reason1TextView.setBackgroundResource(R.color.fout_gray06);
                reason2TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                reason2TextView.setBackgroundResource(R.color.white);
                reason3TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                reason3TextView.setBackgroundResource(R.color.white);
            }else if(v == reason2TextView){
                refuseString = reason2TextView.getText().toString().trim();
                reason2TextView.setTextColor(getResources().getColor(R.color.themeBlue));
                reason2TextView.setBackgroundResource(R.color.fout_gray06);
                reason1TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                reason1TextView.setBackgroundResource(R.color.white);
                reason3TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                reason3TextView.setBackgroundResource(R.color.white);
            }else if(v == reason3TextView){
                refuseString = reason3TextView.getText().toString().trim();
                reason3TextView.setTextColor(getResources().getColor(R.color.themeBlue));
                reason3TextView.setBackgroundResource(R.color.fout_gray06);
                reason1TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                reason1TextView.setBackgroundResource(R.color.white);
                reason2TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                reason2TextView.setBackgroundResource(R.color.white);
            }
        }
    };

    /**
     * Uses the same guard and popup setup as the refuse popup, with the time wheels built by
     * initPopView. The timeText parameter decides which row, start or end, the sure button writes
     * into, so one method serves both rows.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void openPopupWindow(View v,final TextView timeText ){
        if(popupWindow == null || !popupWindow.isShowing()){
            View view = LayoutInflater.from(this).inflate(R.layout.popup_time,null);
            initPopView(view);

            btn_myinfo_sureTextView = (TextView) view.findViewById(R.id.btn_myinfo_sure);
            btn_myinfo_cancelTextView = (TextView) view.findViewById(R.id.btn_myinfo_cancel);

            btn_myinfo_cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            btn_myinfo_sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the last character of each selected wheel entry and joins the rest as
                    // year-month-day hour:minute. For instance, entries of lengths 5, 3, 3, 3 and
                    // 3 keep 4, 2, 2, 2 and 2 characters. appointmentAgreeRequest appends ":00" to
                    // this text before TimeUtil.date2TimeStamp, so this format must match what
                    // that conversion parses.
                    timeText.setText(arry_years.get(yearWheelView.getCurrentItem()).substring(0, arry_years.get(yearWheelView.getCurrentItem()).length() - 1) +
                            "-" +
                            arry_months.get(monthWheelView.getCurrentItem()).substring(0, arry_months.get(monthWheelView.getCurrentItem()).length() - 1) +
                            "-" +
                            arry_days.get(dayWheelView.getCurrentItem()).substring(0, arry_days.get(dayWheelView.getCurrentItem()).length() - 1) +
                            " " +
                            arry_times.get(timeWheelView.getCurrentItem()).substring(0, arry_times.get(timeWheelView.getCurrentItem()).length() - 1) +
                            ":" +
                            arry_minutes.get(minuteWheelView.getCurrentItem()).substring(0, arry_minutes.get(minuteWheelView.getCurrentItem()).length() - 1));
                    // Dismissing also runs the dismiss listener, which restores the activity's
                    // alpha.
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, navigationHeight);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Util.setBackgroundAlpha(AppointmentActivity.this, 1);
                }
            });
            Util.setBackgroundAlpha(AppointmentActivity.this, 0.5f);
        }
    }

    //时间改变监听
    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        // Every wheel restyles its adapter's views for the newly selected item; only year and
        // month changes also rebuild the day wheel.
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == yearWheelView) {
                String currentText = arry_years.get(wheel.getCurrentItem());
                setTextviewSize(currentText, yearAdapter);
                // The days of the picked month follow the year too.
                onChanged(monthWheelView, monthWheelView.getCurrentItem(), monthWheelView.getCurrentItem());
            } else if (wheel == monthWheelView) {
                String currentText = arry_months.get(wheel.getCurrentItem());
                setTextviewSize(currentText, monthAdapter);
                //这里只做了最简单的设置，可以根据自己的需求找规律，设定正确的天数
                int year_num = Integer.valueOf(arry_years.get(yearWheelView.getCurrentItem()).substring(0, arry_years.get(yearWheelView.getCurrentItem()).length() - 1));
                int dayMonthNum = Integer.valueOf(arry_months.get(monthWheelView.getCurrentItem()).substring(0, arry_months.get(monthWheelView.getCurrentItem()).length() - 1));
                // The first entry of the month list serves as the reference month. A later month
                // gets all its days; that first month gets the days from today on, as in initPopView.
                int currentMonth = Integer.valueOf(arry_months.get(0).substring(0, arry_months.get(0).length() - 1));
                // Worked case: if the first month entry parses to 5, picking 7 gives 7 > 5 and
                // getdayAll(year, 7), while picking 5 gives getdayInNewMouth(year, 5). A fresh
                // adapter is built because the field now refers to a new list.
                arry_days.clear();
                arry_days = dayMonthNum > currentMonth ? TimeUtil.getdayAll(year_num, dayMonthNum) : TimeUtil.getdayInNewMouth(year_num, dayMonthNum);
                dayAdapter = new CalendarTextAdapter(AppointmentActivity.this, arry_days, 0);
                dayWheelView.setVisibleItems(5);
                dayWheelView.setViewAdapter(dayAdapter);
                // Resetting to index 0 keeps the day wheel inside the new list, which can be
                // shorter than the old one.
                dayWheelView.setCurrentItem(0);
            } else if (wheel == dayWheelView) {
                String currentText = arry_days.get(wheel.getCurrentItem());
                setTextviewSize(currentText, dayAdapter);
            }else if (wheel == timeWheelView){
                String currentText = arry_times.get(wheel.getCurrentItem());
                setTextviewSize(currentText, timeAdapter);
            }else if (wheel == minuteWheelView){
                String currentText = arry_minutes.get(wheel.getCurrentItem());
                setTextviewSize(currentText, minuteAdapter);
            }
        }
    };

    /**
     * Builds all five wheels, each starting at index 0, so the first day list comes from the first
     * year and first month entries. Listeners are attached last, so setting the starting items
     * cannot trigger onChanged before every adapter exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initPopView(View view){
        yearWheelView = (WheelView) view.findViewById(R.id.wv_birth_year);
        monthWheelView = (WheelView) view.findViewById(R.id.wv_birth_month);
        dayWheelView = (WheelView) view.findViewById(R.id.wv_birth_day);
        timeWheelView =(WheelView) view.findViewById(R.id.wv_birth_time);
        minuteWheelView = (WheelView) view.findViewById(R.id.wv_birth_minute);
        //获取年
        arry_years = TimeUtil.getYear();
        yearAdapter = new CalendarTextAdapter(this, arry_years, 0);
        yearWheelView.setVisibleItems(3);
        yearWheelView.setViewAdapter(yearAdapter);
        yearWheelView.setCurrentItem(0);

        //获取月
        arry_months = TimeUtil.geMonth();
        monthAdapter = new CalendarTextAdapter(this, arry_months, 0);
        monthWheelView.setVisibleItems(5);
        monthWheelView.setViewAdapter(monthAdapter);
        monthWheelView.setCurrentItem(0);

        //获取天
        int year_num = Integer.valueOf(arry_years.get(yearWheelView.getCurrentItem()).substring(0, arry_years.get(yearWheelView.getCurrentItem()).length() - 1));
        int dayMonthNum = Integer.valueOf(arry_months.get(monthWheelView.getCurrentItem()).substring(0, arry_months.get(monthWheelView.getCurrentItem()).length() - 1));
        // The initial day list uses getdayInNewMouth. A later month picked on the wheel gets
        // getdayAll instead, as in onWheelChangedListener.
        arry_days = TimeUtil.getdayInNewMouth(year_num, dayMonthNum);
        dayAdapter = new CalendarTextAdapter(this, arry_days, 0);
        dayWheelView.setVisibleItems(5);
        dayWheelView.setViewAdapter(dayAdapter);
        dayWheelView.setCurrentItem(0);

        //获取小时
        arry_times = TimeUtil.getTime();
        timeAdapter = new CalendarTextAdapter(this, arry_times, 0);
        timeWheelView.setVisibleItems(5);
        timeWheelView.setViewAdapter(timeAdapter);
        timeWheelView.setCurrentItem(0);

        //获取分钟
        arry_minutes = TimeUtil.getMinute();
        minuteAdapter = new CalendarTextAdapter(this, arry_minutes, 0);
        minuteWheelView.setVisibleItems(5);
        minuteWheelView.setViewAdapter(minuteAdapter);
        minuteWheelView.setCurrentItem(0);

        //初始时的年，月，日，小时，分钟的文字大小
        setTextviewSize(arry_years.get(0), yearAdapter);
        setTextviewSize(arry_months.get(0), monthAdapter);
        setTextviewSize(arry_days.get(0), dayAdapter);
        setTextviewSize(arry_times.get(0), timeAdapter);
        setTextviewSize(arry_minutes.get(0), minuteAdapter);
        //设置监听
        yearWheelView.addChangingListener(onWheelChangedListener);
        monthWheelView.addChangingListener(onWheelChangedListener);
        dayWheelView.addChangingListener(onWheelChangedListener);
        timeWheelView.addChangingListener(onWheelChangedListener);
        minuteWheelView.addChangingListener(onWheelChangedListener);
    }

    /**
     *  预约信息详情页
     */
    private void appointmentDetailRequest(){
        // Posts uid, orderId and token to the detail endpoint. On success the body is parsed into
        // ADetailData in the callback and handed to the handler as message 0. On failure the
        // loading dialog closes and a request_failed hint is shown.
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("orderId", orderId);
        params.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.YUYUE_DETAIL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes the body with the platform default charset before Gson
                // parses it.
                String responseStr = new String(bytes);
                Gson gson = new Gson();
                Log.e("this", "---------------"+responseStr);
                // Views are changed only in the handler, which runs on the thread that created
                // this activity.
                handler.obtainMessage(0, gson.fromJson(responseStr, ADetailData.class)).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(AppointmentActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * main thread's looper. Message 0 fills the detail screen, 1 handles the agree reply and 2 the
     * refuse reply; each branch first dismisses the loading dialog.
     */
    private Handler handler = new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                hintDialog.dismiss();
                ADetailData aDetailData = (ADetailData) msg.obj;
                // Only status 1 fills the screen; any other status shows the server's message
                // instead.
                if(aDetailData.getData().getOrderStatus() == 1){
                    aDetailInfoData = aDetailData.getData();
                    iconTextView.setText(aDetailInfoData.getOrderState());
                    nameTextView.setText(aDetailInfoData.getName());
                    site_editText.setText(aDetailInfoData.getAddress());
                    Log.e("this", "----------------"+aDetailInfoData.getOrderCode());
                    // A non-empty start time means the times are already set. The screen then
                    // switches to the particulars_2 icon and the appointment_char2 label, shows
                    // both times converted from timestamps, locks the address and time rows, and
                    // hides the agree button so they cannot be sent again.
                    if(!"".equals(aDetailInfoData.getStartTime())){
                        iconImageView.setImageResource(R.drawable.particulars_2);
                        iconTextView.setText(getResources().getString(R.string.appointment_char2));
                        start_time_textView.setText(TimeUtil.timeStamp2Date(aDetailInfoData.getStartTime()));
                        end_time_textView.setText(TimeUtil.timeStamp2Date(aDetailInfoData.getEndTime()));
                        site_editText.setEnabled(false);
                        start_time_RelativeLayout.setEnabled(false);
                        end_time_RelativeLayout.setEnabled(false);
                        consent_textView.setVisibility(View.GONE);
                    }
                }else {
                    //提示
                    Util.hintDialog(AppointmentActivity.this, aDetailData.getMessage());
                }

            } else if(msg.what == 1){
                hintDialog.dismiss();
                EditStateData editStateData = (EditStateData) msg.obj;
                // On status 1 the same locked state is applied as for a loaded order that has
                // times, without reloading the detail.
                if(editStateData.getData().getOrderStatus() == 1){
                    iconImageView.setImageResource(R.drawable.particulars_2);
                    iconTextView.setText(getResources().getString(R.string.appointment_char2));
                    site_editText.setEnabled(false);
                    start_time_RelativeLayout.setEnabled(false);
                    end_time_RelativeLayout.setEnabled(false);
                    consent_textView.setVisibility(View.GONE);
                }else {
                    //提示
                    Util.hintDialog(AppointmentActivity.this, editStateData.getMessage());
                }

            } else if(msg.what == 2){
                hintDialog.dismiss();
                // The refuse popup is still open from its sure button, so it is closed here
                // whether or not the server accepted the refusal.
                popupWindow.dismiss();
                EditStateData editStateData = (EditStateData) msg.obj;
                if(editStateData.getData().getOrderStatus() == 1){
                    // On status 1 the server message is shown through editHintWindow, anchored on
                    // nameTextView.
                    Util.editHintWindow(AppointmentActivity.this, editStateData.getMessage(), nameTextView);
                } else {
                    //提示
                    Util.hintDialog(AppointmentActivity.this, editStateData.getMessage());
                }
            }

        }
    };

    /**
     * 预约信息同意请求
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void appointmentAgreeRequest(){
        // Sends the address and both times along with uid, orderId and token; the parsed reply
        // becomes message 1.
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("orderId", orderId);
        params.put("token", sharedPreferences.getString("token", ""));
        // Falls back to the extra_char3 string when the trimmed address is empty.
        params.put("address", site_editText.getText().toString().trim().length() > 0 ? site_editText.getText().toString().trim() : getResources().getString(R.string.extra_char3));
        // The rows hold minute precision, so ":00" adds the seconds before conversion. If a row
        // was never picked, its current text is converted as it stands.
        params.put("startTime", TimeUtil.date2TimeStamp(start_time_textView.getText().toString().trim()+":00"));
        params.put("endTime", TimeUtil.date2TimeStamp(end_time_textView.getText().toString().trim()+":00"));
        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.YUYUE_AGREE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseStr = new String(bytes);
                Gson gson = new Gson();
                handler.obtainMessage(1, gson.fromJson(responseStr, EditStateData.class)).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(AppointmentActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 预约信息拒绝请求
     */
    private void appointmentRefuseRequest(){
        // Sends the selected reason as "text" along with uid, orderId and token; the parsed reply
        // becomes message 2.
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("orderId", orderId);
        params.put("token", sharedPreferences.getString("token", ""));
        params.put("text", refuseString);
        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.YUYUE_REFUSE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseStr = new String(bytes);
                Gson gson = new Gson();
                handler.obtainMessage(2, gson.fromJson(responseStr, EditStateData.class)).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                // The refuse popup is closed on failure too, so the user reopens it to try again.
                popupWindow.dismiss();
                Util.hintDialog(AppointmentActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }


    //设置选中的字体大小。并把之前的改为指定大小
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Matches views by their text rather than by position, relying on getTestViews returning
        // the views the adapter has created so far. Each of those views is given the text size.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for(int i = 0; i < size; ++i) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(16);
            }else {
                textvew.setTextSize(16);
            }
        }
    }
}
