/*
 * Main screen: a radio group of three tabs switches one FrameLayout among three fragments that
 * stay attached together. Switching only shows the chosen fragment and hides the other two, so
 * none is recreated and each keeps its views. Each of the three update methods also sets the title
 * text and background and gives only the chosen button its "_on" icon. initView must run before
 * any tab change, because it fills the fragment fields that the update methods use.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseFragmentActivity;
import com.dorrevio.xwassistant.com.dorrevio.fragment.Tab1Fragment;
import com.dorrevio.xwassistant.com.dorrevio.fragment.Tab2Fragment;
import com.dorrevio.xwassistant.com.dorrevio.fragment.Tab3Fragment;

/**
 * 此页面是app的主页面
 * */
public class AppActivity extends BaseFragmentActivity {

	private RadioGroup first_groupRadioGroup;
	private RadioButton fragment_tab1RadioButton;
	private RadioButton fragment_tab2RadioButton;
	private RadioButton fragment_tab3RadioButton;
	private FrameLayout frame_layout;
	private TextView title_TextView;
	
	/**
	 * Filled in initView, either from the fragments the manager restored by tag or from new
	 * instances.
	 */
	Tab1Fragment tab1Fragment;
	Tab2Fragment tab2Fragment;
	Tab3Fragment tab3Fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		initView();
	}
	private void initView(){
		first_groupRadioGroup=(RadioGroup)findViewById(R.id.first_group);
		fragment_tab1RadioButton=(RadioButton)findViewById(R.id.fragment_tab1);
		fragment_tab2RadioButton=(RadioButton)findViewById(R.id.fragment_tab2);
		fragment_tab3RadioButton=(RadioButton)findViewById(R.id.fragment_tab3);
		frame_layout=(FrameLayout)findViewById(R.id.frame_layout);
		title_TextView=(TextView)findViewById(R.id.title_);
		
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		// Recreated from saved state (e.g. on rotation), the manager has already restored the three
		// fragments: they are found by their tags, and new ones are added only when there are none.
		tab1Fragment=(Tab1Fragment)manager.findFragmentByTag("tab1");
		tab2Fragment=(Tab2Fragment)manager.findFragmentByTag("tab2");
		tab3Fragment=(Tab3Fragment)manager.findFragmentByTag("tab3");
		// Only tab1 is tested; all three are added in one transaction, so this one check stands
		// for the set.
		if(tab1Fragment==null){
			tab1Fragment=new Tab1Fragment();
			tab2Fragment=new Tab2Fragment();
			tab3Fragment=new Tab3Fragment();
			transaction.add(R.id.frame_layout, tab1Fragment, "tab1");
			transaction.add(R.id.frame_layout, tab2Fragment, "tab2");
			transaction.add(R.id.frame_layout, tab3Fragment, "tab3");
		}
		// The start state always shows tab1 and hides the rest, whether the fragments were
		// restored or new.
		transaction.show(tab1Fragment);
		transaction.hide(tab2Fragment);
		transaction.hide(tab3Fragment);
		transaction.commit();
		
		// Set after the first commit, so only later changes of the checked button reach the three
		// update methods.
		first_groupRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	private OnCheckedChangeListener checkedChangeListener=new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.fragment_tab1:
				onClickTab1ButtonUpdate();
				break;
			case R.id.fragment_tab2:
				onClickTab2ButtonUpdate();
				break;
			case R.id.fragment_tab3:
				onClickTab3ButtonUpdate();
				break;
			// Any other id changes nothing.
			default:
				break;
			}

		}
	};
	
	/**
	 * The lint suppression covers the relative compound drawable call, which needs API 17.
	 */
	@SuppressLint("NewApi")
	private void onClickTab1ButtonUpdate(){
		title_TextView.setText(getResources().getString(R.string.app_page_but_1));
		// Tabs 1 and 2 use the themeBlue color as the title background; tab 3 uses a drawable.
		title_TextView.setBackgroundResource(R.color.themeBlue);

		Drawable drawable1 = getResources().getDrawable(R.drawable.fragment_tab1_on);
		// The arguments are start, top, end and bottom, so the icon sits above the label.
		// Intrinsic bounds give the drawable its own size.
		fragment_tab1RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
		Drawable drawable2 = getResources().getDrawable(R.drawable.fragment_tab2);
		fragment_tab2RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
		Drawable drawable3 = getResources().getDrawable(R.drawable.fragment_tab3);
		fragment_tab3RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		// Show and hide leave the hidden fragments attached with their views, unlike a replace.
		transaction.show(tab1Fragment);
		transaction.hide(tab2Fragment);
		transaction.hide(tab3Fragment);
		// commit schedules the change to run later on the main thread, not at once.
		transaction.commit();
	}
	@SuppressLint("NewApi")
	private void onClickTab2ButtonUpdate(){
		title_TextView.setText(getResources().getString(R.string.app_page_but_2));
		title_TextView.setBackgroundResource(R.color.themeBlue);
		Drawable drawable1 = getResources().getDrawable(R.drawable.fragment_tab1);
		fragment_tab1RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
		Drawable drawable2 = getResources().getDrawable(R.drawable.fragment_tab2_on);
		fragment_tab2RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
		Drawable drawable3 = getResources().getDrawable(R.drawable.fragment_tab3);
		fragment_tab3RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.show(tab2Fragment);
		transaction.hide(tab1Fragment);
		transaction.hide(tab3Fragment);
		transaction.commit();
	}
	@SuppressLint("NewApi")
	private void onClickTab3ButtonUpdate(){
		title_TextView.setText(getResources().getString(R.string.app_page_but_3));
		// Only tab 3 sets a drawable background, my_head_bg_1, instead of the theme color.
		title_TextView.setBackgroundResource(R.drawable.my_head_bg_1);
		Drawable drawable1 = getResources().getDrawable(R.drawable.fragment_tab1);
		fragment_tab1RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable1, null, null);
		Drawable drawable2 = getResources().getDrawable(R.drawable.fragment_tab2);
		fragment_tab2RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable2, null, null);
		Drawable drawable3 = getResources().getDrawable(R.drawable.fragment_tab3_on);
		fragment_tab3RadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable3, null, null);
		FragmentManager manager=getSupportFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		// The order of the show and hide calls inside one transaction does not change the outcome;
		// all of them apply on commit.
		transaction.show(tab3Fragment);
		transaction.hide(tab2Fragment);
		transaction.hide(tab1Fragment);
		transaction.commit();
	}

}
