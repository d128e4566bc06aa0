/*
 * Shows the saved user name and, when an image address is stored, a circular avatar, then opens
 * one of five activities when a menu row is tapped. initView reads both values from the "share"
 * preferences each time the view is created and attaches the shared onClickListener to every row.
 * That listener tells rows apart by reference against the row fields, so those fields must point
 * at the views of the current layout.
 */
package com.dorrevio.xwassistant.com.dorrevio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.HistoryRecordActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.IntergralActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.MaterialActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.MyDictionaryActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.SettingActivity;
import com.dorrevio.xwassistant.com.dorrevio.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Tab3Fragment extends Fragment {
    private View view;
    private ImageView headImageView;
    private TextView usernameTextView;
    /**
     * Reassigned on each initView; onClickListener compares taps against whatever views these
     * fields hold at click time.
     */
    private LinearLayout settingLinearLayout, history_recordLinearLayout, integralLinearLayout;
    private LinearLayout dictionaryLinearLayout, materialLinearLayout;

    public Tab3Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView looks views up in this layout, so inflation has to come first.
        view = inflater.inflate(R.layout.fragment_tab3, null);
        initView();
        return view;
    }

    private void initView() {
        headImageView = (ImageView) view.findViewById(R.id.head);
        usernameTextView = (TextView) view.findViewById(R.id.username);
        settingLinearLayout = (LinearLayout) view.findViewById(R.id.setting);
        history_recordLinearLayout = (LinearLayout) view.findViewById(R.id.history_record);
        integralLinearLayout = (LinearLayout) view.findViewById(R.id.integral);
        dictionaryLinearLayout = (LinearLayout) view.findViewById(R.id.dictionary);
        materialLinearLayout = (LinearLayout) view.findViewById(R.id.material);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("share", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, so the name shows blank and no image load
        // starts.
        String image = sharedPreferences.getString("image", "");
        String username = sharedPreferences.getString("userName", "");
        usernameTextView.setText(username);
        // Only a non-empty address starts a load; otherwise headImageView is left as the layout
        // set it.
        if (image != null && image.length() > 0) {
            // displayImage loads asynchronously and sets the bitmap into headImageView when it is
            // ready.
            ImageLoader.getInstance().displayImage(image, headImageView, ImageLoaderUtils.CircleDisplayImageOptions());
        }

        // onClickListener is a field initialized when the fragment is constructed, so it is
        // already non-null here.
        settingLinearLayout.setOnClickListener(onClickListener);
        history_recordLinearLayout.setOnClickListener(onClickListener);
        integralLinearLayout.setOnClickListener(onClickListener);
        dictionaryLinearLayout.setOnClickListener(onClickListener);
        materialLinearLayout.setOnClickListener(onClickListener);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Checks the clicked view against each row field by identity in turn; a view matching none
        // starts nothing, and each match starts its activity from the fragment's context.
        @Override
        public void onClick(View v) {
            if (v == settingLinearLayout) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                getContext().startActivity(intent);
            } else if (v == history_recordLinearLayout) {
                Intent intent = new Intent(getContext(), HistoryRecordActivity.class);
                getContext().startActivity(intent);
            } else if (v == integralLinearLayout) {
                Intent intent = new Intent(getContext(), IntergralActivity.class);
                getContext().startActivity(intent);
            } else if (v == dictionaryLinearLayout) {
                Intent intent = new Intent(getContext(), MyDictionaryActivity.class);
                getContext().startActivity(intent);
            } else if (v == materialLinearLayout) {
                Intent intent = new Intent(getContext(), MaterialActivity.class);
                getContext().startActivity(intent);
            }
        }
    };
}
