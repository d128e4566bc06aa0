/*
 * Signs the user in with a phone number and password. On success it stores the returned session
 * and profile fields in the "share" preferences, which other screens read their uid and token
 * from. The login button posts the trimmed fields behind a loading dialog, and the parsed reply
 * goes to a main-thread handler with the response status as its code. The register and
 * forgotten-password links open their own screens and close this one.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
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

public class LoginActivity extends BaseActivity {

    private TextView forgetPwdTextview, register_but_TextView, login_butTextView;
    private EditText phoneNumEditText, passwordEditText;

    private Dialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
    }

    private void initView() {
        forgetPwdTextview = (TextView) findViewById(R.id.forgetPwd);
        register_but_TextView = (TextView) findViewById(R.id.register_but);
        phoneNumEditText = (EditText) findViewById(R.id.phoneNum);
        login_butTextView = (TextView) findViewById(R.id.login_but);
        passwordEditText = (EditText) findViewById(R.id.password);
        forgetPwdTextview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdTextview.getPaint().setAntiAlias(true);
        // The link text comes from an HTML string resource and is drawn underlined and
        // anti-aliased.
        forgetPwdTextview.setText(Html.fromHtml(getResources().getString(R.string.login_char1)));

        register_but_TextView.setOnClickListener(onClickListener);
        forgetPwdTextview.setOnClickListener(onClickListener);
        login_butTextView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == register_but_TextView) {
                //前往注册界面
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // finish removes the login screen from the back stack, so pressing back from
                // registration does not return here.
                finish();
            } else if (v == forgetPwdTextview) {
                //前往立即找回
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                // Tells ForgetPwdActivity that it was opened from the login screen.
                intent.putExtra("isLoginTo", true);
                startActivity(intent);
                finish();
            } else if (v == login_butTextView) {
                //登陆
                LoginRequest();
            }
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The what value is the login response's status field. Any status other than 200 shows
            // the server's message.
            if (msg.what == 200) {
                // The dialog opened by LoginRequest is dismissed on every path, including the
                // failure path in onFailure.
                hintDialog.dismiss();
                LoginData loginData = (LoginData) msg.obj;
                //判断登录有没有成功
                if (loginData.getData().getLoginStatus() == 1) {
                    SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // These keys are read by other screens; uid and token are sent with later
                    // requests such as the order history and the address edit.
                    editor.putString("token", loginData.getData().getToken());
                    editor.putString("image", loginData.getData().getImage());
                    editor.putString("userName", loginData.getData().getUserName());
                    editor.putInt("role", loginData.getData().getRole());
                    editor.putString("uid", loginData.getData().getUid());
                    editor.putString("departmentId", loginData.getData().getDepartmentId());
                    editor.putString("realName", loginData.getData().getRealName());
                    // commit writes synchronously, so the session is stored before AppActivity
                    // starts and can read it.
                    editor.commit();
                    Intent intent = new Intent(LoginActivity.this, AppActivity.class);
                    startActivity(intent);
                    // Closing the login screen means pressing back from the main screen does not
                    // return to it.
                    finish();
                }else{
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("提 示")
                            .setMessage(loginData.getMessage())
                            .setPositiveButton("确定", null)
                            .show();
                }
            } else {
                hintDialog.dismiss();
                Util.hintDialog(LoginActivity.this, ((LoginData) msg.obj).getMessage());
            }
        }
    };

    private void LoginRequest() {
        RequestParams params = new RequestParams();
        // Both fields are trimmed, and empty fields are still sent; no check is made here before
        // posting.
        params.put("tel", phoneNumEditText.getText().toString().trim());
        params.put("passwd", passwordEditText.getText().toString().trim());

        // Shown before posting and kept up until the handler or onFailure dismisses it.
        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.LOGIN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String info = new String(bytes);
                Gson gson = new Gson();
                LoginData loginData = gson.fromJson(info, LoginData.class);
                // The server status becomes the message code, and the handler proceeds only on 200.
                handler.obtainMessage(loginData.getStatus(), loginData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                //更新失败
                hintDialog.dismiss();
                // A network or HTTP failure shows a generic request-failed hint instead of a
                // server message.
                Util.hintDialog(LoginActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }
}
