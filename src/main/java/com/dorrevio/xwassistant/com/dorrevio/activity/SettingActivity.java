/*
 * Routes clicks on the settings screen to the password, feedback, common address and support
 * screens, and opens bottom popups for clearing stored data and for logging out. Both popups share
 * one popupWindow field and the same confirm and cancel fields. A new popup is built only when
 * none is showing. While a popup is open, the window background is dimmed to half opacity, and any
 * dismissal restores it. Confirming logout removes the saved session keys from the "share"
 * preferences, opens LoginActivity and closes the activities tracked by ActivityManager.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.util.ActivityManager;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;

public class SettingActivity extends BaseActivity {
	private ImageView return_ImageView;//返回
	/**
	 * The confirm and cancel fields are reassigned whenever a popup is built, so they always point
	 * at the buttons of the most recently built popup.
	 */
	private TextView exit_loginTextView,btn_myinfo_cancelTextView,btn_myinfo_sureTextView,clear_storageTextView;//退出当前账号，取消，确定，清空存储数据
	private RelativeLayout update_passwordRelativeLayout,suggestRelativeLayout,locationRelativeLayout,assistantRelativeLayout;//修改密码，意见反馈，常用地址，联系客服
	/**
	 * The two panels of the clear-data popup; they stay null until that popup has been opened
	 * once.
	 */
	private LinearLayout clear_data1LinearLayout,clear_data2LinearLayout;//清除缓存第1、2个页面
	/**
	 * Shared by both popups and replaced each time either one is opened.
	 */
	private PopupWindow popupWindow;// 声明PopupWindow对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}
	private void initView(){
		return_ImageView=(ImageView) findViewById(R.id.return_);
		exit_loginTextView=(TextView) findViewById(R.id.exit_login);
		update_passwordRelativeLayout=(RelativeLayout) findViewById(R.id.update_password);
		suggestRelativeLayout=(RelativeLayout) findViewById(R.id.suggest);
		locationRelativeLayout=(RelativeLayout) findViewById(R.id.location);
		clear_storageTextView=(TextView) findViewById(R.id.clear_storage);
		assistantRelativeLayout=(RelativeLayout) findViewById(R.id.assistant);
		
		return_ImageView.setOnClickListener(onClickListener);
		exit_loginTextView.setOnClickListener(onClickListener);
		update_passwordRelativeLayout.setOnClickListener(onClickListener);
		suggestRelativeLayout.setOnClickListener(onClickListener);
		locationRelativeLayout.setOnClickListener(onClickListener);
		clear_storageTextView.setOnClickListener(onClickListener);
		assistantRelativeLayout.setOnClickListener(onClickListener);
	}
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==return_ImageView){
				finish();
			}else if(v==update_passwordRelativeLayout){
				Intent intent = new Intent(SettingActivity.this,ForgetPwdActivity.class);
				// The isLoginTo extra is set to false for this entry point into ForgetPwdActivity.
				intent.putExtra("isLoginTo", false);
				startActivity(intent);
			}else if(suggestRelativeLayout==v){
				Intent intent = new Intent(SettingActivity.this,SuggestActivity.class);
				startActivity(intent);
			}else if(locationRelativeLayout==v){
				Intent intent = new Intent(SettingActivity.this,LocationActivity.class);
				startActivity(intent);
			}else if(v==clear_storageTextView){
				clearDataOpenPopupWindow(clear_storageTextView);
			}else if(v==exit_loginTextView){
				exitLoginOpenPopupWindow(exit_loginTextView);
			}else if(v==assistantRelativeLayout){
				Intent intent = new Intent(SettingActivity.this,AssistantActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * 退出登录
	 */
	private void exitLoginOpenPopupWindow(View v) {
		// A tap while a popup is already showing does nothing, so popups never stack. When the
		// field is null on first use, or the last popup was dismissed, a fresh popup is inflated.
		if (popupWindow == null || !popupWindow.isShowing()) {
			// 加载布局文件
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.popup_exit_login, null);
			btn_myinfo_sureTextView=(TextView) view.findViewById(R.id.btn_myinfo_sure);
			btn_myinfo_cancelTextView=(TextView) view.findViewById(R.id.btn_myinfo_cancel);
			btn_myinfo_cancelTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// popupWindow is read at click time; it still refers to this popup, because
					// the field only changes while no popup is showing.
					popupWindow.dismiss();
				}
			});
			btn_myinfo_sureTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// exitLogin runs first and finishes the activity. Dismissing afterwards still
					// fires the dismiss listener, which restores full opacity.
					exitLogin();
					popupWindow.dismiss();
				}
			});
			// 创建PopupWindow对象
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 设置PopupWindow的背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 允许获得焦点
			popupWindow.setFocusable(true);
			// 允许点击PopupWindow之外的地方消失
			popupWindow.setOutsideTouchable(true);
			// 设置PopupWindow弹出和退出时的动画效果
			popupWindow.setAnimationStyle(R.style.PopupWindow);
			// 设置PopupWindow在窗口中的位置
			popupWindow.showAtLocation(v,
					Gravity.BOTTOM, 0, 0);

			// Every way of closing (either button, an outside touch) ends here, undoing the 0.5
			// dim applied just below.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Util.setBackgroundAlpha(
							SettingActivity.this, 1.0f);
				}
			});
			// The dim is applied after the popup is shown; both popups use the same 0.5 value.
			Util.setBackgroundAlpha(this, 0.5f);

		}
	}

	/**
	 * 清除缓存
	 */
	private void clearDataOpenPopupWindow(View v) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			// 加载布局文件
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.popup_setting, null);
			// The panels must be looked up before the confirm button is wired, because its handler
			// switches between them.
			initClearDataPopView(view);
			btn_myinfo_sureTextView=(TextView) view.findViewById(R.id.btn_myinfo_sure);
			btn_myinfo_cancelTextView=(TextView) view.findViewById(R.id.btn_myinfo_cancel);
			btn_myinfo_cancelTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			btn_myinfo_sureTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Confirming takes two steps. With panel 1 visible, a tap shows panel 2 and
					// keeps the popup open. The next tap resets to panel 1 and dismisses, so
					// reopening starts from the first panel again.
					if(clear_data1LinearLayout.getVisibility()==View.VISIBLE){
						clear_data1LinearLayout.setVisibility(View.GONE);
						clear_data2LinearLayout.setVisibility(View.VISIBLE);
					}else{
						clear_data1LinearLayout.setVisibility(View.VISIBLE);
						clear_data2LinearLayout.setVisibility(View.GONE);
						popupWindow.dismiss();
					}
				}
			});
			// 创建PopupWindow对象
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 设置PopupWindow的背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 允许获得焦点
			popupWindow.setFocusable(true);
			// 允许点击PopupWindow之外的地方消失
			popupWindow.setOutsideTouchable(true);
			// 设置PopupWindow弹出和退出时的动画效果
			popupWindow.setAnimationStyle(R.style.PopupWindow);
			// 设置PopupWindow在窗口中的位置
			popupWindow.showAtLocation(v,
					Gravity.BOTTOM, 0, 0);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Util.setBackgroundAlpha(
							SettingActivity.this, 1.0f);
				}
			});
			Util.setBackgroundAlpha(this, 0.5f);

		}
	}
	private void initClearDataPopView(View view){
		clear_data1LinearLayout=(LinearLayout) view.findViewById(R.id.clear_data1);
		clear_data2LinearLayout=(LinearLayout) view.findViewById(R.id.clear_data2);
	}
	/**
	 * 重置配置信息
	 */
	private void exitLogin() {
		// Private preferences file "share"; removing these five keys clears the stored session.
		// commit writes synchronously, so the values are gone before LoginActivity starts.
		SharedPreferences sharedPreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("token");
		editor.remove("image");
		editor.remove("userName");
		editor.remove("role");
		editor.remove("uid");
		editor.commit();
		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		startActivity(intent);
		// LoginActivity is started before removeAllActivity runs; the explicit finish also closes
		// this screen.
		ActivityManager.removeAllActivity();
		finish();
	}
}
