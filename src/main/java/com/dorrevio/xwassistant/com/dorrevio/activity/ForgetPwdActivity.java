/*
 * Lets the user set a new password with a phone number, an SMS code and the new password, then
 * either logs in again or goes back to login. onCreate reads the "isLoginTo" extra first, and
 * initView uses it to pick the title and the phone number source: the typed field when coming from
 * login, otherwise the "userName" entry of the "share" preferences. The code button starts a
 * countdown and asks for an SMS; the next button calls Password(), whose reply reaches the shared
 * handler on the main thread. The handler ends the flow: it auto-logs in through LoginRequest when
 * coming from login, or returns to LoginActivity otherwise. Every request reassigns the shared
 * hintDialog, and the handler or onFailure dismisses it.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.LoginData;
import com.dorrevio.xwassistant.com.dorrevio.json.PassData;
import com.dorrevio.xwassistant.com.dorrevio.request.PublicRequest;
import com.dorrevio.xwassistant.com.dorrevio.util.ActivityManager;
import com.dorrevio.xwassistant.com.dorrevio.util.CodeCountDownTimer;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ForgetPwdActivity extends BaseActivity {

    //标题
    private TextView titleTextView;

    //返回按钮
    private ImageView return_ImageView;

    //获取验证码
    private TextView getCodeTextView;

    //下一步
    private TextView register_nextTextView;

    //手机号输入框
    private EditText phoneNumEditView;

    //验证码
    private EditText setCodeEditView;

    //密码输入框
    private EditText passwordEditView;

    //是否从登录页跳转过来
    private boolean isLoginTo;

    //手机号
    private String phoneNum;

    //加载框
    private Dialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The extra defaults to false when absent, so a caller that sets nothing gets the settings
        // flow with the hidden phone field.
        isLoginTo = getIntent().getBooleanExtra("isLoginTo",false);
        initView();
    }

    /**
     * 初始化控件
     **/
    private void initView() {


        //初始化控件
        titleTextView = (TextView) findViewById(R.id.title_);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        getCodeTextView = (TextView) findViewById(R.id.getCode);
        register_nextTextView = (TextView) findViewById(R.id.register_next);
        phoneNumEditView = (EditText) findViewById(R.id.phoneNum);
        setCodeEditView = (EditText) findViewById(R.id.setCode);
        passwordEditView = (EditText) findViewById(R.id.password);

        //监听事件
        return_ImageView.setOnClickListener(onClickListener);
        getCodeTextView.setOnClickListener(onClickListener);
        // Only the login flow lets the user type a phone number. On the settings path the number
        // comes from preferences, with "" if no "userName" was stored. It is also copied into the
        // hidden field, so reads of phoneNumEditView still see it.
        if (isLoginTo){
            //设置标题
            titleTextView.setText(getResources().getString(R.string.forgetPwd_title));
        }else{
            //设置标题
            titleTextView.setText(getResources().getString(R.string.setting_char1));
            phoneNumEditView.setVisibility(View.GONE);
            phoneNum = getSharedPreferences("share",MODE_PRIVATE).getString("userName","");
            phoneNumEditView.setText(phoneNum);
        }

        //设置下一步
        register_nextTextView.setText(getResources().getString(R.string.char1));
        register_nextTextView.setOnClickListener(onClickListener);
    }
    /**
     * 监听事件
     **/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back arrow matches the back key in onKeyDown: from login it reopens
            // LoginActivity before finishing, otherwise it only finishes.
            if (v == return_ImageView){
                if (isLoginTo){
                    Intent intent = new Intent(ForgetPwdActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }
            }else if (v == getCodeTextView){
                // The timer gets the trimmed field text, a 60000 ms span and 1000 ms ticks, so 60
                // ticks. It starts before the SMS request and does not depend on the request's
                // result.
                CodeCountDownTimer mc = new CodeCountDownTimer(phoneNumEditView.getText().toString().trim(), 60000, 1000,getCodeTextView,ForgetPwdActivity.this);
                mc.start();// 调出countDownTimer的start方法
                PublicRequest publicRequest = new PublicRequest();
                //忘记密码
                if (isLoginTo){
                    // Both branches send Config.REGISTER_CODE as the code type and differ only in
                    // where the phone number comes from.
                    publicRequest.shortMessageRequese(phoneNumEditView.getText().toString().trim(),Config.REGISTER_CODE);
                }else{
                    publicRequest.shortMessageRequese(phoneNum,Config.REGISTER_CODE);
                }

            }else if (v == register_nextTextView){
                Password();
            }
        }
    };

    /**
     * 修改,忘记密码
     * */
    private void Password() {
        RequestParams params = new RequestParams();
        // The tel source follows the same rule as the code request, so the SMS code and the reset
        // go to the same number.
        if (isLoginTo){
            params.put("tel",phoneNumEditView.getText().toString().trim());
        }else{
            params.put("tel",phoneNum);
        }
        params.put("passwd",passwordEditView.getText().toString().trim());
        params.put("code", setCodeEditView.getText().toString().trim());
        // The dialog stays up until the handler or onFailure closes it; a second tap replaces the
        // field and leaves only the newest dialog reachable.
        hintDialog = Util.createLoadingDialog(ForgetPwdActivity.this,getResources().getString(R.string.char4));
        RestClientUtil.post(Config.PASSWORD , params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes with the platform default charset before Gson parses
                // the JSON.
                String result = new String(bytes);

                Gson gson = new Gson();
                PassData passData = gson.fromJson(result,PassData.class);
                // The server status becomes the message code. The handler proceeds only on 200 for
                // this reply and shows the server's message for any other status.
                handler.obtainMessage(passData.getStatus(), passData).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Transport failures show one generic message and never reach the handler.
                hintDialog.dismiss();
                Util.hintDialog(ForgetPwdActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 登录
     * */
    private void LoginRequest() {
        // Reached only from the handler after a successful reset when isLoginTo is true, so the
        // phone number and the just-set password are read from the fields the user typed.
        RequestParams params = new RequestParams();
        params.put("tel",phoneNumEditView.getText().toString().trim());
        params.put("passwd",passwordEditView.getText().toString().trim());
        hintDialog = Util.createLoadingDialog(ForgetPwdActivity.this,getResources().getString(R.string.char4));
        RestClientUtil.post(Config.LOGIN , params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);

                Gson gson = new Gson();
                LoginData loginData = gson.fromJson(result,LoginData.class);
                // Code 0 routes to the login branch of the handler, kept apart from the password
                // reply by its type, as that reply's status may be 0 too.
                handler.obtainMessage(0, loginData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(ForgetPwdActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 消息接收
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200){
                hintDialog.dismiss();
                PassData passData = (PassData) msg.obj;
                //修改、忘记密码成功
                if (passData.getData().getPasswdStatus() == 1){
                    if (isLoginTo){
                        // From login, the new credentials are used to sign in at once. From
                        // settings, the user is sent to LoginActivity, and
                        // ActivityManager.removeAllActivity() is called before this screen
                        // finishes.
                        LoginRequest();
                    }else{
                        Intent intent = new Intent(ForgetPwdActivity.this,LoginActivity.class);
                        startActivity(intent);
                        ActivityManager.removeAllActivity();
                        finish();

                    }
                }else{
                    new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("提 示")
                            .setMessage(passData.getMessage())
                            .setPositiveButton("确定", null).show();
                }
            }else if (msg.what == 0 && msg.obj instanceof LoginData){
                hintDialog.dismiss();
                LoginData loginData = (LoginData) msg.obj;
                // On loginStatus 1, seven session fields are written to "share" with commit(),
                // which writes synchronously, before AppActivity is opened.
                if (loginData.getData().getLoginStatus() == 1){
                    SharedPreferences sp = getSharedPreferences("share",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("token", loginData.getData().getToken());
                    editor.putString("image", loginData.getData().getImage());
                    editor.putString("userName", loginData.getData().getUserName());
                    editor.putInt("role", loginData.getData().getRole());
                    editor.putString("uid", loginData.getData().getUid());
                    editor.putString("departmentId",loginData.getData().getDepartmentId());
                    editor.putString("realName", loginData.getData().getRealName());
                    editor.commit();

                    Intent intent = new Intent(ForgetPwdActivity.this,AppActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("提 示")
                            .setMessage(loginData.getMessage())
                            .setPositiveButton("确定", null).show();
                }

            }else{
                hintDialog.dismiss();
                // Any other message code lands here and is cast to PassData. For example, a
                // password reply with status 0 fails the LoginData check above and shows its
                // server message here.
                Util.hintDialog(ForgetPwdActivity.this, ((PassData) msg.obj).getMessage());
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0) and consumed by returning true;
        // every other key returns false.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            flag = true;
            if (isLoginTo){
                Intent intent = new Intent(ForgetPwdActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
        }
        return flag;

    }
}
