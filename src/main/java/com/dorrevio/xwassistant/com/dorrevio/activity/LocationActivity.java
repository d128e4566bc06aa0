/*
 * Lets the user edit a saved work address and send it to the server. The field starts from the
 * "workAdress" value in the "share" preferences. Confirm hides the keyboard and posts the trimmed
 * text with the stored uid and token. The reply's status becomes the handler's message code, and
 * when the server accepts the address the handler writes it back to preferences and shows a bottom
 * popup whose buttons close the screen. Other outcomes show the server's message, or a
 * request-failed hint when the call itself fails.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.LocationData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class LocationActivity extends BaseActivity {

    private ImageView return_ImageView;
    private TextView confirmTextView;
    private EditText workAdressEditText;
    private PopupWindow popupWindow;
    private TextView btn_myinfo_cancelTextView, btn_myinfo_sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        
        initView();
    }

    private void initView() {
        return_ImageView = (ImageView) findViewById(R.id.return_);
        confirmTextView = (TextView) findViewById(R.id.confirm);
        workAdressEditText = (EditText) findViewById(R.id.workAdress);
        // Empty when no address has been saved yet, which leaves the field blank.
        String workAdress = getSharedPreferences("share",MODE_PRIVATE).getString("workAdress","");

        workAdressEditText.setText(workAdress);
        
        return_ImageView.setOnClickListener(onClickListener);
        confirmTextView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == return_ImageView){
                finish();
            }else if(v == confirmTextView){
                // Hides the keyboard and then posts; each tap on confirm sends a separate request.
                Util.closeInputMethod(LocationActivity.this, workAdressEditText);
                saveLocationRequest();
            }
        }
    };
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The what value is the response's status field (see saveLocationRequest). Any status
            // other than 200 shows the server's message. Once the screen is closed (back before the
            // reply), nothing is shown; an accepted address is still stored.
            if(msg.what == 200){
                LocationData locationData = (LocationData) msg.obj;
                // State 1 means the server accepted the address.
                if(locationData.getData().getState() == 1){
                    SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Saves the field's text as it reads when the reply arrives. This is the sent
                    // value unless the user edited the field while waiting.
                    editor.putString("workAdress", workAdressEditText.getText().toString().trim());
                    // commit writes synchronously, so the new address is in preferences before the
                    // popup appears.
                    editor.commit();

                    if (!isFinishing()) {
                        saveSuccessOpenPopupWindow(workAdressEditText);
                    }
                }else if (!isFinishing()){
                    new AlertDialog.Builder(LocationActivity.this)
                            .setTitle("提 示")
                            .setMessage(locationData.getMessage())
                            .setPositiveButton("确定", null)
                            .show();
                }
            }else if (!isFinishing()){
                // A non-200 status still comes with a parsed LocationData, and its message is the
                // one shown.
                Util.hintDialog(LocationActivity.this, ((LocationData) msg.obj).getMessage());
            }
        }
    };

    private void saveLocationRequest(){
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid",""));
        params.put("token", sharedPreferences.getString("token", ""));
        // Trimmed, so leading and trailing spaces never reach the server; an empty field is sent
        // as an empty string.
        params.put("workAdress", workAdressEditText.getText().toString().trim());

        RestClientUtil.post(Config.WORK_ADDRESS_EDIT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String info = new String(bytes);
                Gson gson = new Gson();
                LocationData locationData = gson.fromJson(info, LocationData.class);
                // The parsed status is used directly as the message code.
                handler.obtainMessage(locationData.getStatus(), locationData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                //更新失败
                if (!isFinishing()) {
                    Util.hintDialog(LocationActivity.this, getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    /**
     * Builds the success popup and shows it at the bottom of the window, unless one is already
     * showing, so repeated successes do not stack popups.
     */
    private void saveSuccessOpenPopupWindow(View v) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_exit_login, null);
            TextView text1 = (TextView) view.findViewById(R.id.text1);
            TextView text2 = (TextView) view.findViewById(R.id.text2);
            TextView text3 = (TextView) view.findViewById(R.id.text3);

            text1.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            // text1 and text2 are hidden, which leaves only this line of text.
            text3.setText("保存就诊地址已成功");

            btn_myinfo_sureTextView = (TextView) view.findViewById(R.id.btn_myinfo_sure);
            btn_myinfo_cancelTextView = (TextView) view.findViewById(R.id.btn_myinfo_cancel);
            // Both buttons dismiss the popup and close the screen, so either choice ends the
            // screen here.
            btn_myinfo_cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    finish();
                }
            });

            btn_myinfo_sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    finish();
                }
            });
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, with outside touch enabled, a tap outside the
            // popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // Any dismissal, whether by a button or by an outside tap, restores full window
            // brightness.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Util.setBackgroundAlpha(LocationActivity.this, 1f);
                }
            });
            // Dims the window to half alpha while the popup is up; the dismiss listener undoes
            // this.
            Util.setBackgroundAlpha(this, 0.5f);
        }
    }
}
