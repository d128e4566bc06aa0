/*
 * Shows the details of the patient named by the "patientId" extra. initView binds every text view
 * first and only then calls detailInfoRequest, so the views exist before any reply can fill them.
 * The request shows a loading dialog and posts uid and token from the "share" preferences along
 * with patientId. On success the reply is parsed as DetailInfoData and its data object is sent to
 * handler as message 0, which dismisses the dialog and fills the views. On failure the dialog is
 * dismissed and a failure hint is shown.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.DetailInfo2Data;
import com.dorrevio.xwassistant.com.dorrevio.json.DetailInfoData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ParticularInfoActivity extends BaseActivity//详细信息
{
    private ImageView return_ImageView;
    private TextView doctorNameTextView,inNumTextView,outNumTextView,telTextView,addressTextView,personalNumTextView,nameTextView,birthdayTextView;
    /**
     * Taken from the launching intent and sent as the request's patientId parameter.
     */
    private String patientId;
    private Dialog hintDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particularinfo);
        Intent intent=getIntent();
        patientId=intent.getStringExtra("patientId");
        initView();
    }

    private void initView()
    {
        return_ImageView=(ImageView)findViewById(R.id.return_);
        doctorNameTextView=(TextView)findViewById(R.id.doctorName);
        inNumTextView=(TextView)findViewById(R.id.inNum);
        outNumTextView=(TextView)findViewById(R.id.outNum);
        telTextView=(TextView)findViewById(R.id.tel);
        addressTextView=(TextView)findViewById(R.id.address);
        personalNumTextView=(TextView)findViewById(R.id.personalNum);
        nameTextView=(TextView)findViewById(R.id.name);
        birthdayTextView=(TextView)findViewById(R.id.birthday);
        // Must stay after the findViewById calls, because handler writes into these views when the
        // reply arrives.
        detailInfoRequest();
        return_ImageView.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(return_ImageView==v)
            {
                finish();
            }
        }
    };
    /**
     * Bound to the main thread when the activity is created, so the text views are updated on the
     * UI thread.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0)
            {
                // The dialog was created in detailInfoRequest before posting, so it exists by the
                // time message 0 arrives.
                hintDialog.dismiss();
                DetailInfo2Data detailInfo2Data=(DetailInfo2Data) msg.obj;
                doctorNameTextView.setText(detailInfo2Data.getDiseaseDescription());

                nameTextView.setText(detailInfo2Data.getDoctorName());

                inNumTextView.setText(detailInfo2Data.getInNum());
                outNumTextView.setText(detailInfo2Data.getOutNum());
                telTextView.setText(detailInfo2Data.getTel());
                birthdayTextView.setText(detailInfo2Data.getBirthday());
                addressTextView.setText(detailInfo2Data.getAddress());
                personalNumTextView.setText(detailInfo2Data.getPersonalNum());
            }
        }
    };
    private void detailInfoRequest()//详细信息请求
    {
        SharedPreferences sharedPreferences=getSharedPreferences("share",MODE_PRIVATE);
        RequestParams params=new RequestParams();
        params.put("uid",sharedPreferences.getString("uid",""));
        params.put("token",sharedPreferences.getString("token",""));
        params.put("patientId",patientId);
        // Created before the post so that both callbacks can dismiss it.
        hintDialog=Util.createLoadingDialog(this,getResources().getString(R.string.char4));
        RestClientUtil.post(Config.DETAIL_INFO,params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response=new String(bytes);
                Gson gson=new Gson();
                DetailInfoData detailInfoData=gson.fromJson(response,DetailInfoData.class);
                // Only the inner data object is passed on; handleMessage casts msg.obj to
                // DetailInfo2Data.
                handler.obtainMessage(0,detailInfoData.getData()).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Dismissed here directly, since failures never reach handler.
                hintDialog.dismiss();
                Util.hintDialog(ParticularInfoActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }
}
