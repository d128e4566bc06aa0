/*
 * Lets the user type a dictionary entry, pick one of two types with the but1 and but2 buttons, and
 * post it to the entry-add endpoint. Gson parses the JSON reply, which then goes to a Handler
 * whose message code is the reply's status. The loading dialog kept in hintDialog is closed either
 * there or in onFailure. When the server reports entryStatus 1, the returned data is kept and a
 * bottom popup confirms the add. Either popup button then returns the entry text, its id and the
 * type to the caller with result code 1 and closes the screen.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.ADictionaryData;
import com.dorrevio.xwassistant.com.dorrevio.json.AdictionaryInfoData;
import com.dorrevio.xwassistant.com.dorrevio.json.EntryInfoResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 此页面用来添加词条的
 * */
public class AddDictionaryActivity extends BaseActivity{

	private ImageView return_ImageView;
	private TextView but1TextView;
	private TextView but2TextView;
	private EditText entryEditText;
	private TextView confirmTextView;
	/**
	 * Loading dialog of the request in flight. It is set just before each post and dismissed by
	 * whichever callback ends that request.
	 */
	private Dialog hintDialog;
	/**
	 * Confirmation popup. It is created in editHintWindow and also serves as the guard against
	 * opening a second popup.
	 */
	private PopupWindow popupWindow;
	/**
	 * Reply data of the last successful add. The popup buttons read its entry id, so it must be
	 * set before the popup opens.
	 */
	private AdictionaryInfoData adictionaryInfoData;
	
	/**
	 * Starts at 1, the but1 choice. The but1 and but2 clicks set it to 1 or 2. It is sent as the
	 * "type" request parameter and returned to the caller by both popup buttons.
	 */
	private int type=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dictionary);
		initView();
	}
	/**
	 * Binds the views and routes all four clicks to one shared listener, which tells them apart by
	 * reference.
	 */
	private void initView(){
		return_ImageView=(ImageView)findViewById(R.id.return_);
		but1TextView=(TextView)findViewById(R.id.but1);
		but2TextView=(TextView)findViewById(R.id.but2);
		confirmTextView=(TextView)findViewById(R.id.confirm);
		entryEditText=(EditText)findViewById(R.id.entry);
		but1TextView.setOnClickListener(onClickListener);
		but2TextView.setOnClickListener(onClickListener);
		return_ImageView.setOnClickListener(onClickListener);
		confirmTextView.setOnClickListener(onClickListener);
	}
	
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(return_ImageView==v)
			{
				finish();
			}
			else if(but1TextView==v){
				// Selecting but1 paints it white on dictionary_but_bg2 and resets but2 to the
				// other look; the but2 branch does the mirror image, so the two buttons swap
				// looks.
				type=1;
				but1TextView.setTextColor(getResources().getColor(R.color.white));
				but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
				but2TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
				but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
		}
			else if(but2TextView==v){
				type=2;
				but2TextView.setTextColor(getResources().getColor(R.color.white));
				but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
				but1TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
				but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
			}
			else if(confirmTextView==v){
				// Hides the soft keyboard, then posts. Each press sends a new request.
				Util.closeInputMethod(AddDictionaryActivity.this, entryEditText);
				entryAddRequest();
			}
		}
	};
	
	/**
	 * Posts the trimmed entry text with the stored uid, departmentId and token. Any preference
	 * that is absent is sent as an empty string. The loading dialog is shown before the post and
	 * is dismissed by the handler or, when the request fails, by onFailure.
	 */
	private void entryAddRequest(){
		// Session values are read from the private "share" preferences file, the same file the
		// label screen reads.
		SharedPreferences sharedPreferences = getSharedPreferences("share", Activity.MODE_PRIVATE);
		RequestParams params = new RequestParams();
        params.put("uid",sharedPreferences.getString("uid", ""));
        params.put("departmentId",sharedPreferences.getString("departmentId", ""));
        // Trimmed, so "  abc " is sent as "abc", and an all-blank entry is sent as an empty
        // string.
        params.put("entry",entryEditText.getText().toString().trim());
        // Sent as the int 1 or 2 chosen on screen.
        params.put("type",type);
		params.put("token",sharedPreferences.getString("token", ""));
		
		// Kept in the field so that both callbacks can reach it to dismiss it.
		hintDialog=Util.createLoadingDialog(this, getResources().getString(R.string.char4));
		
        RestClientUtil.post(Config.ENTRY_ADD, params,new AsyncHttpResponseHandler() {
        	@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset.
				String json=new String(responseBody);
				Gson gson=new Gson();
				ADictionaryData aDictionaryData=gson.fromJson(json, ADictionaryData.class);
				// The status from the response body becomes msg.what. The handler shows the
				// message of any status other than 200.
				handler.obtainMessage(aDictionaryData.getStatus(), aDictionaryData).sendToTarget();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hintDialog.dismiss();
				Util.hintDialog(AddDictionaryActivity.this, getResources().getString(R.string.request_failed));
			}
        });
	}
	
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views. msg.what carries the server status and msg.obj the parsed reply.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Only status 200 goes on to the entryStatus check. The dialog is dismissed on both
			// branches.
			if(msg.what==200){
				hintDialog.dismiss();
				ADictionaryData aDictionaryData=(ADictionaryData)msg.obj;
				// Even with status 200, the add counts only when entryStatus is 1. Any other value
				// shows the server's message and leaves the screen open for another try.
				if(aDictionaryData.getData().getEntryStatus()==1){
					adictionaryInfoData=aDictionaryData.getData();
					editHintWindow("词条添加成功！", entryEditText);
				}else{
					Util.hintDialog(AddDictionaryActivity.this, aDictionaryData.getMessage());
				}
			}else{
				hintDialog.dismiss();
				Util.hintDialog(AddDictionaryActivity.this, ((ADictionaryData)msg.obj).getMessage());
			}
		}
	};
	
	/**
	 * Does nothing while a popup is already showing, so a second success cannot stack popups. When
	 * the popup opens, the message goes in text3, and text1 and text2 are hidden.
	 */
	private void editHintWindow(String text,View view) {
		if (popupWindow == null || !popupWindow.isShowing()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_exit_login, null);
            
            TextView text1TextView=(TextView)contentView.findViewById(R.id.text1);
            TextView text2TextView=(TextView)contentView.findViewById(R.id.text2);
            TextView text3TextView=(TextView)contentView.findViewById(R.id.text3);
            
            text1TextView.setVisibility(View.GONE);
            text2TextView.setVisibility(View.GONE);
            text3TextView.setText(text);
            
            TextView btn_myinfo_sureTextView = (TextView) contentView.findViewById(R.id.btn_myinfo_sure);
            TextView btn_myinfo_cancelTextView = (TextView) contentView.findViewById(R.id.btn_myinfo_cancel);
            
            // Cancel returns the same result as sure.
            btn_myinfo_cancelTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					EntryInfoResultData entryInfoResultData=new EntryInfoResultData();
					// Re-reads the field, so the returned entry is whatever the box holds at the
					// click, trimmed the same way as the sent one.
					entryInfoResultData.setEntry(entryEditText.getText().toString().trim());
					entryInfoResultData.setEntryId(adictionaryInfoData.getEntryId());
					intent.putExtra("entryInfoResultData", entryInfoResultData);
					// The type goes back as text, "1" or "2", built from the int.
					intent.putExtra("type", type+"");
					// The result code is 1, not RESULT_OK, so the caller has to compare against 1.
					setResult(1, intent);
					popupWindow.dismiss();
					finish();
				}
			});
            
            btn_myinfo_sureTextView.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				Intent intent=new Intent();
    				EntryInfoResultData entryInfoResultData=new EntryInfoResultData();
    				entryInfoResultData.setEntry(entryEditText.getText().toString().trim());
    				entryInfoResultData.setEntryId(adictionaryInfoData.getEntryId());
    				intent.putExtra("entryInfoResultData", entryInfoResultData);
    				intent.putExtra("type", type+"");
    				setResult(1, intent);
    				// Dismissing fires the dismiss listener, which restores the dimmed background
    				// before finish.
    				popupWindow.dismiss();

    				finish();
    			}
    		});
            
            // 设置PopupWindow的View
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置背景图片
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Focusable, so back and outside touches can close the popup without either button. In
            // that case no result is set and the screen stays open.
            popupWindow.setFocusable(true);
            // 设置点击popupwindow外屏幕其它地方消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow); // 设置动画
            // Anchored at the bottom edge of the window with no offset; the view only supplies the
            // window to attach to.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            popupWindow.setOnDismissListener(new OnDismissListener() {
                // 在dismiss中恢复透明度
                public void onDismiss() {
                    // Undoes the 0.5 dim set after showing, whichever way the popup closes.
                    Util.setBackgroundAlpha(AddDictionaryActivity.this, 1f);
                }
            });
            // 开屏幕背景透明度
            Util.setBackgroundAlpha(this, 0.5f);
        }
}

}
