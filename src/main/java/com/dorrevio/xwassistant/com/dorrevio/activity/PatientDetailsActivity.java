/*
 * Shows a single case record passed whole as the Serializable "caseListResultData" extra, without
 * any network call. onCreate reads the record, and initView copies its time, OCR data, error flag
 * and note into text views and gives its image array to DisHistoryImagesAdapter for the grid. Both
 * methods are marked as needing API N.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.DisHistoryImagesAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.CaseListResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.dorrevio.xwassistant.com.dorrevio.view.NoScrollGridView;

public class PatientDetailsActivity extends BaseActivity
{
    private ImageView return_ImageView;
    private NoScrollGridView imagesNoScrollGridView;
    private TextView phaseTextView,ocrDataTextView,timeTextView,isErrorTextView,noteTextView;
    /**
     * Set in onCreate before initView reads it; it is never refreshed.
     */
    private CaseListResultData caseListResultData;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientdetail);
        Intent intent=getIntent();
        // The extra must be present, because initView calls its getters right away and a missing
        // record would fail there.
        caseListResultData=(CaseListResultData) intent.getSerializableExtra("caseListResultData");
        initView();
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView()
    {
        return_ImageView=(ImageView)findViewById(R.id.return_);
        imagesNoScrollGridView=(NoScrollGridView)findViewById(R.id.images);
        phaseTextView=(TextView)findViewById(R.id.phaseTextView);
        ocrDataTextView=(TextView)findViewById(R.id.ocrData);
        timeTextView=(TextView)findViewById(R.id.timeTextView);
        isErrorTextView=(TextView)findViewById(R.id.isError);
        noteTextView=(TextView)findViewById(R.id.note);

        // TimeUtil turns the stored timestamp into a readable date string.
        timeTextView.setText(TimeUtil.timeStamp2Date(caseListResultData.getTime()));//时间
        // The phase label is always this fixed text and is not read from the record.
        phaseTextView.setText("复查");
        ocrDataTextView.setText(caseListResultData.getOcrData());
        isErrorTextView.setText(caseListResultData.getIsError());
        noteTextView.setText(caseListResultData.getNote());
        // The grid shows the record's own image array through DisHistoryImagesAdapter.
        DisHistoryImagesAdapter disHistoryImagesAdapter=new DisHistoryImagesAdapter(this,
                caseListResultData.getImageArr());
        imagesNoScrollGridView.setAdapter(disHistoryImagesAdapter);
        return_ImageView.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==return_ImageView)
            {
                finish();
            }
        }
    };
}
