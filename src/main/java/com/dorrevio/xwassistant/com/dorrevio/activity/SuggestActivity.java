/*
 * Feedback screen with submit and return controls; either one simply closes the screen and returns
 * to the one that opened it.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;

public class SuggestActivity extends BaseActivity{
	private TextView confirmTextView;//提交
	private ImageView return_ImageView;//返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initView();
	}
	private void initView(){
		confirmTextView=(TextView) findViewById(R.id.confirm);
		return_ImageView=(ImageView) findViewById(R.id.return_);
		
		return_ImageView.setOnClickListener(onClickListener);
		confirmTextView.setOnClickListener(onClickListener);
	}
	/**
	 * Clicked views are matched by reference. Submit and return both call finish, so they behave
	 * the same and neither passes any result back to the caller.
	 */
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(confirmTextView==v){
				finish();
			}else if(return_ImageView==v){
				finish();
			}
		}
	};
}
