/*
 * Drives the countdown on a verification-code TextView and must be started with start(), as with
 * any CountDownTimer. On each tick it checks the stored phone number: with 11 characters it
 * disables the view and shows the remaining seconds in orange, and otherwise it shows a toast.
 * When the countdown ends, the view gets the register text, becomes clickable again and turns
 * theme blue, even if every tick only showed the toast.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevio.xwassistant.R;

/**
 * 修改验证码的倒计时
 */
public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;
    private Context context;
    private String phoneNumber;
    /**
     * @param millisInFuture    表示以毫秒为单位 倒计时的总数
     *
     *                          例如 millisInFuture=1000 表示1秒
     * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
     *
     *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
     */
    public CodeCountDownTimer(String phoneNumber, long millisInFuture, long countDownInterval, TextView textView, Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only the length is checked, and the check runs again on every tick, so a wrong number
        // shows the toast once per interval until the countdown ends.
        if (phoneNumber.length() == 11) {
            textView.setClickable(false);
            // Integer division truncates, so 59999 ms left shows as 59.
            textView.setText(millisUntilFinished / 1000 + context.getResources().getString(R.string.char2));
            textView.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.toast_char1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        textView.setText(context.getResources().getString(R.string.register_char1));
        textView.setClickable(true);
        textView.setTextColor(context.getResources().getColor(R.color.themeBlue));
    }
}
