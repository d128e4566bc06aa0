/*
 * Shows a choice between two options and a confirm button that opens IntergralConfirmActivity. The
 * selection is kept only as image resources: tapping either option gives that image the select_1
 * drawable and the other the select_2 drawable, so after any tap exactly one looks chosen. No
 * variable records which option is chosen.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;

public class GetIntergralActivity extends BaseActivity {

    //返回
    private ImageView return_ImageView;

    //选项1
    private ImageView select_1ImageView;

    //选项2
    private ImageView select_2ImageView;

    //确认
    private TextView confirmTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_intergral);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        //初始化控件
        return_ImageView = (ImageView) findViewById(R.id.return_);
        select_1ImageView = (ImageView) findViewById(R.id.select_1);
        select_2ImageView = (ImageView) findViewById(R.id.select_2);
        confirmTextView = (TextView) findViewById(R.id.confirm);

        //监听事件
        return_ImageView.setOnClickListener(onClickListener);
        select_1ImageView.setOnClickListener(onClickListener);
        select_2ImageView.setOnClickListener(onClickListener);
        confirmTextView.setOnClickListener(onClickListener);
    }
    /**
     * 事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == return_ImageView){
                finish();
            }else if (v == select_1ImageView){
                // Both images are set on every tap, so tapping the chosen option again leaves the
                // state unchanged.
                select_1ImageView.setImageResource(R.drawable.intergral_select_1);
                select_2ImageView.setImageResource(R.drawable.intergral_select_2);
            }else if (v == select_2ImageView){
                select_2ImageView.setImageResource(R.drawable.intergral_select_1);
                select_1ImageView.setImageResource(R.drawable.intergral_select_2);
            }else if (confirmTextView == v){
                // The intent carries no extras, so the chosen option is not passed on.
                Intent intent = new Intent(GetIntergralActivity.this,IntergralConfirmActivity.class);
                startActivity(intent);
            }
        }
    };
}
