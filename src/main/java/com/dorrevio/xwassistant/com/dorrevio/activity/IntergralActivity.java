/*
 * Shows the points screen: a list with a header view, filled by an adapter built from only the
 * context, plus a back button and a header link that opens GetIntergralActivity.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.IntergralAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;

public class IntergralActivity extends BaseActivity {

    private ListView list_itemListView;
    private ImageView return_ImageView;
    private View intergralHeaderView;
    private TextView getTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergral);
        // Inflated without a parent so that it can be used as a list header.
        intergralHeaderView = LayoutInflater.from(this).inflate(R.layout.view_intergral_header,null);
        initView();
    }

    private void initView() {
        list_itemListView = (ListView) findViewById(R.id.list_item);
        return_ImageView = (ImageView) findViewById(R.id.return_);

        initHeaderView();
        // Added before setAdapter, the order that older ListView versions require.
        list_itemListView.addHeaderView(intergralHeaderView);

        list_itemListView.setAdapter(new IntergralAdapter(this));
        return_ImageView.setOnClickListener(onClickListener);
    }

    private void initHeaderView() {
        getTextView = (TextView) intergralHeaderView.findViewById(R.id.get);
        getTextView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both views. Back closes this screen, while the header link
            // starts the next screen and leaves this one on the back stack.
            if(v == return_ImageView){
                finish();
            }else if(getTextView == v){
                Intent intent = new Intent(IntergralActivity.this, GetIntergralActivity.class);
                startActivity(intent);
            }
        }
    };
}
