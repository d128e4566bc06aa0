/*
 * Registers a new account from a phone number, password and verification code. The code button
 * starts a 60-second countdown on itself and asks the server to send a code by SMS. The next
 * button posts the three trimmed fields to the register endpoint. The success callback parses the
 * JSON reply with Gson and passes it to the Handler, keyed by the reply's status. The Handler
 * dismisses the loading dialog, then either opens CodeActivity with the phone number and password
 * or shows the server's message. The return image and the back key both open LoginActivity and
 * finish this screen.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.RegisterData;
import com.dorrevio.xwassistant.com.dorrevio.request.PublicRequest;
import com.dorrevio.xwassistant.com.dorrevio.util.CodeCountDownTimer;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity{
	private ImageView return_ImageView;//返回
	private TextView getCodeTextView,register_nextTextView;//获取验证码、下一步
	private EditText phoneNumEditText,passwordEditText,setCodeEditView;
	/**
	 * Loading dialog created by RegisterRequest for each request and dismissed by the Handler or
	 * by the failure callback; it is null until the first request.
	 */
	private Dialog hintDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}
	private void initView(){
		return_ImageView=(ImageView) findViewById(R.id.return_);
		getCodeTextView=(TextView) findViewById(R.id.getCode);
		register_nextTextView=(TextView) findViewById(R.id.register_next);
		phoneNumEditText=(EditText) findViewById(R.id.phoneNum);
		passwordEditText=(EditText) findViewById(R.id.password);
		setCodeEditView=(EditText) findViewById(R.id.setCode);
		
		return_ImageView.setOnClickListener(onClickListener);
		register_nextTextView.setOnClickListener(onClickListener);
		getCodeTextView.setOnClickListener(onClickListener);
	}
	/**
	 * One listener serves all three clickable views and tells them apart by comparing references,
	 * so a new clickable view needs its own branch here.
	 */
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==return_ImageView){
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}else if(v==register_nextTextView){
				RegisterRequest();
			}else if(v==getCodeTextView){
				// 60000 ms total with 1000 ms ticks gives 60 ticks shown on getCodeTextView; the
				// countdown starts before the SMS request and uses the same trimmed phone number.
				CodeCountDownTimer codeCountDownTimer = new CodeCountDownTimer(phoneNumEditText.getText().toString().trim(), 60000, 1000, getCodeTextView, RegisterActivity.this);
				codeCountDownTimer.start();
				PublicRequest pr=new PublicRequest();
				// The register code type is passed with the number so the server issues a
				// registration code.
				pr.shortMessageRequese(phoneNumEditText.getText().toString().trim(), Config.REGISTER_CODE);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Only the first event of a back press is handled (repeat count 0); repeats and other keys
		// return false, leaving them to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			result = true;
        }
		return result;
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the status parsed from the reply, so 200 is the accepted case; any
			// other status shows the reply's message in a hint dialog.
			if(msg.what==200){
				hintDialog.dismiss();
				RegisterData registerData=(RegisterData) msg.obj;
				// A re_status of 1 moves on to code entry; any other value keeps the user here and
				// shows the server message in an alert.
				if(registerData.getData().getRe_status()==1){
					Intent intent = new Intent(RegisterActivity.this,CodeActivity.class); 
					// Phone and password are read again from the fields when the reply arrives,
					// not taken from what was posted.
					intent.putExtra("phoneNum", phoneNumEditText.getText().toString().trim());
					intent.putExtra("password", passwordEditText.getText().toString().trim());
					startActivity(intent);
					finish();
				}else {
					new AlertDialog.Builder(RegisterActivity.this).setTitle("提 示").setMessage(registerData.getMessage()).setPositiveButton("确定", null).show();
				}
			}else{
				hintDialog.dismiss();
				Util.hintDialog(RegisterActivity.this, ((RegisterData) msg.obj).getMessage());
			}
		};
	};
	//注册请求
	private void RegisterRequest(){
		RequestParams params=new RequestParams();
		params.put("tel", phoneNumEditText.getText().toString().trim());
		params.put("passwd", passwordEditText.getText().toString().trim());
		params.put("code", setCodeEditView.getText().toString().trim());
		// hintDialog must be assigned before the post, because the handler dismisses it when the
		// reply arrives.
		hintDialog=Util.createLoadingDialog(this, getResources().getString(R.string.char4));
		RestClientUtil.post(Config.REGISTER, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset before Gson maps it onto
				// RegisterData.
				String res=new String(responseBody);
				Gson gson=new Gson();
				RegisterData registerData=gson.fromJson(res,RegisterData.class);
				// The reply's status becomes msg.what and the parsed object becomes msg.obj, so
				// the Handler decides between success and error from the server's own status, not
				// the HTTP code.
				handler.obtainMessage(registerData.getStatus(),registerData).sendToTarget();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A transport failure does not go through the Handler; it dismisses the dialog
				// here and shows a fixed request-failed string instead of a server message.
				hintDialog.dismiss();
				Util.hintDialog(RegisterActivity.this, getResources().getString(R.string.request_failed));
			}
		});
		
	}
}
