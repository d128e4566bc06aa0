/*
 * Logs in with the phone number and password passed in the launching Intent once the user taps
 * confirm. LoginRequest posts tel and passwd. Its callback posts the parsed reply to the handler,
 * using the server status as the message code. On status 200 with loginStatus 1, the handler
 * stores the session values in the "share" preferences, where the other screens read uid, token
 * and departmentId. It then opens AppActivity and finishes this screen.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.LoginData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 提交验证码界面
 */
public class CodeActivity extends BaseActivity {

    private ImageView return_ImageView;//验证码的返回
    private TextView code_confirmTextView;//确认登录
    /**
     * Both are read from the launching Intent and sent unchanged with the login request.
     */
    private String phoneNum,password;//电话和密码
    private Dialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        phoneNum = getIntent().getStringExtra("phoneNum");
        password = getIntent().getStringExtra("password");
        initView();
    }

    private void initView(){
        return_ImageView = (ImageView) findViewById(R.id.return_);
        code_confirmTextView = (TextView) findViewById(R.id.code_confirm);

        return_ImageView.setOnClickListener(onClickListener);//验证码的返回
        code_confirmTextView.setOnClickListener(onClickListener);//确认登录
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==return_ImageView){
                CodeActivity.this.finish();
            }else if(v==code_confirmTextView){
                // Each tap sends a new request and replaces hintDialog with a new loading dialog.
                LoginRequest();
            }
        }
    };

    /**
     * 登录请求
     */
    private void LoginRequest() {
        RequestParams params = new RequestParams();
        params.put("tel", phoneNum);
        params.put("passwd", password);

        hintDialog = Util.createLoadingDialog(CodeActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.LOGIN, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsString = new String(bytes);
                Gson gson = new Gson();
                LoginData loginData = gson.fromJson(jsString, LoginData.class);
                // The server status becomes msg.what, so the handler can branch on it directly.
                handler.obtainMessage(loginData.getStatus(), loginData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(CodeActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only status 200 logs in; any other shows the server's message.
            if(msg.what == 200){
                hintDialog.dismiss();
                LoginData loginData = (LoginData) msg.obj;
                // A 200 reply can still refuse the login; only loginStatus 1 counts as success.
                if(loginData.getData().getLoginStatus()==1){
                    // The other screens read uid, token and departmentId from this same "share"
                    // file.
                    SharedPreferences sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("token", loginData.getData().getToken());
                    editor.putString("image", loginData.getData().getImage());
                    editor.putString("userName",loginData.getData().getUserName());
                    editor.putInt("role", loginData.getData().getRole());
                    editor.putString("uid", loginData.getData().getUid());
                    editor.putString("departmentId", loginData.getData().getDepartmentId());
                    editor.putString("realName", loginData.getData().getRealName());
                    // commit writes synchronously, so the values are stored before AppActivity is
                    // started.
                    editor.commit();

                    Intent intent = new Intent(CodeActivity.this, AppActivity.class);
                    CodeActivity.this.startActivity(intent);
                    // Finishing removes this screen from the back stack, so pressing back in
                    // AppActivity does not return here.
                    CodeActivity.this.finish();
                }else{
                    // A refused login shows the server's message in a dialog with a single confirm
                    // button.
                    new AlertDialog.Builder(CodeActivity.this).setTitle("提 示").setMessage(loginData.getMessage()).setPositiveButton("确定", null).show();
                }
            }else{
                hintDialog.dismiss();
                // For any status other than 200, msg.obj is still a LoginData, and its message is
                // shown.
                Util.hintDialog(CodeActivity.this, ((LoginData) msg.obj).getMessage());
            }
        }
    };

}
