/*
 * Shows a confirmation screen whose back and confirm controls both just close it and return to the
 * previous activity.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;

public class IntergralConfirmActivity extends BaseActivity {

    private ImageView return_ImageView;
    private TextView confirmTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergral_confirm);
        initView();
    }

    private void initView() {
        return_ImageView = (ImageView) findViewById(R.id.return_);
        confirmTextView = (TextView) findViewById(R.id.confirm);
        return_ImageView.setOnClickListener(onClickListener);
        confirmTextView.setOnClickListener(onClickListener);

    }
    /**
     * Both branches call finish. The confirm control sends no request and sets no result here; it
     * only closes the screen like back does.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == return_ImageView){
                finish();
            }else if(v == confirmTextView){
                finish();
            }
        }
    };

}
