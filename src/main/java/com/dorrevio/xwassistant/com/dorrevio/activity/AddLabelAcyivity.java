/*
 * Adds a label and a description to a DIdata item received in the starting intent, for the
 * patientId also passed in. Confirm appends the label to the item's list and posts the whole list
 * as a JSON array to the label edit endpoint, together with the description and the item's fid.
 * The parsed EditStateData reaches the Handler as message 0. State 1 copies the description into
 * the item, sets the item as the result with code 1 and shows the server message in a popup; any
 * other state shows the message in a dialog.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.DIdata;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AddLabelAcyivity extends BaseActivity{

	
	private ImageView return_ImageView;
	private DIdata dIdata;
	private TextView confirmTextView;
	private EditText lableEditText;
	private EditText descEditText;
	private Dialog hintDialog;
	private String patientId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addlabel);
		// Both extras are expected: dIdata and its label list are used without a null check when
		// confirm is pressed.
		dIdata=(DIdata)getIntent().getSerializableExtra("dIdata");
		patientId=getIntent().getStringExtra("patientId");
		initView();
	}
	
	private void initView(){
		return_ImageView=(ImageView)findViewById(R.id.return_);
		lableEditText=(EditText)findViewById(R.id.lable);
		descEditText=(EditText)findViewById(R.id.desc);
		confirmTextView=(TextView)findViewById(R.id.confirm);
		confirmTextView.setOnClickListener(onClickListener);
		return_ImageView.setOnClickListener(onClickListener);
	}
	
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==return_ImageView){
				finish();
			}else if(v==confirmTextView){
				addLablesRequest();
			}
		}
	};
	
	private void addLablesRequest(){
		// Final so that the response callback can reuse it for parsing.
		final Gson gson=new Gson();
		// The new label is appended to dIdata's list in place before sending, unless the list
		// already holds it, so pressing confirm again does not add it twice.
		final String label=lableEditText.getText().toString().trim();
		final boolean added=!dIdata.getLabels().contains(label);
		if(added){
			dIdata.getLabels().add(label);
		}
		SharedPreferences sharedPreferences = getSharedPreferences("share", Activity.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("uid",sharedPreferences.getString("uid", ""));
        params.put("token",sharedPreferences.getString("token", ""));
        params.put("patientId",patientId);
        params.put("fid",dIdata.getFid());
        // The whole list is sent each time: with labels ["a","b"] and input "c", the body holds
        // ["a","b","c"].
        params.put("labels",gson.toJson(dIdata.getLabels()));
        params.put("description",descEditText.getText().toString().trim());
        hintDialog=Util.createLoadingDialog(this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.LABEL_DESC_EDIT, params,new AsyncHttpResponseHandler() {
			
        	@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json=new String(responseBody);
				Log.e("this", "---------------------------------"+json);
				// Code 0 is the only code the handler acts on.
				handler.obtainMessage(0, gson.fromJson(json, EditStateData.class)).sendToTarget();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Not saved: the label appended above is taken back out.
				if(added){
					dIdata.getLabels().remove(label);
				}
				hintDialog.dismiss();
				Util.hintDialog(AddLabelAcyivity.this, getResources().getString(R.string.request_failed));
			}
		});
		
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				// Closed before the state is checked, so both outcomes end the loading.
				hintDialog.dismiss();
				EditStateData editStateData=(EditStateData)msg.obj;
				if(editStateData.getData().getState()==1){
					Intent intent=new Intent();
					// Only the description waits for success; the label was written into the list
					// before sending.
					dIdata.setDescription(descEditText.getText().toString().trim());
					intent.putExtra("dIdata", dIdata);
					
					// The result is set before the popup, so it stands however the screen is then
					// left.
					setResult(1, intent);
					
					Util.editHintWindow(AddLabelAcyivity.this, editStateData.getMessage(),descEditText);
				}else{
					Util.hintDialog(AddLabelAcyivity.this, editStateData.getMessage());
				}
			}
		};
	};

}
