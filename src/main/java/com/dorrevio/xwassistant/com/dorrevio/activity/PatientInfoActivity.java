/*
 * Shows one patient's profile and lets the user open related screens or stop following the
 * patient. onCreate reads patientId from the launching intent, then initView binds the views and
 * immediately posts the detail request. Both network replies are parsed in their callbacks and
 * handed to a single Handler: what 0 carries DetailData and fills the avatar, name, phone,
 * description and label grid, while what 1 carries EditStateData from the unfollow request. Each
 * request stores a new loading dialog in hintDialog, which the handler or the failure callback
 * dismisses. onActivityResult refreshes the labels and description from a DIdata returned by
 * another screen.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.PLableAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.DIdata;
import com.dorrevio.xwassistant.com.dorrevio.json.DetailData;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.ImageLoaderUtils;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.dorrevio.xwassistant.com.dorrevio.view.NoScrollGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class PatientInfoActivity extends BaseActivity {
    private ImageView return_ImageView;
    private TextView particular_infoTextView;
    private TextView groupingTextView;
    private RelativeLayout dis_historyRelativeLayout;
    private TextView consent_textTextView;
    private SharedPreferences sharedPreferences;
    private Dialog hintDialog;
    private Handler handler;
    private ImageView head_imageView;
    private NoScrollGridView labelsGridView;
    private TextView nameTextView;
    private TextView phoneNumTextView;
    private TextView groupNameArrTextView;
    private TextView descriptionTextView;
    private TextView repulse_textView;
    private String patientId;
    private String fid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientinfo);
        // The handler must exist before initView runs, because initView starts detailRequest and
        // its success callback posts straight to this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    DetailData detailData = (DetailData) msg.obj;
                    // A state of 1 means the detail call succeeded; any other value only shows the
                    // server's message and leaves the views as laid out.
                    if (detailData.getData().getState() == 1) {
                        // The grid always gets a trailing "last info" entry: a null label list
                        // becomes a one-item list holding it.
                        if (detailData.getData().getLabels() == null) {
                            detailData.getData().setLabels(new ArrayList<String>());
                            detailData.getData().getLabels().add("last info");

                        } else {
                            // remove(Object) drops only the first occurrence before re-adding at
                            // the end, so [a, last info, b] becomes [a, b, last info] and the
                            // entry is always last.
                            detailData.getData().getLabels().remove("last info");
                            detailData.getData().getLabels().add("last info");
                        }
                        // The adapter receives the whole data object plus patientId rather than
                        // just the label list.
                        labelsGridView.setAdapter(new PLableAdapter(PatientInfoActivity.this, detailData.getData(), patientId));
                        ImageLoader.getInstance().displayImage(detailData.getData().getIcon(), head_imageView, ImageLoaderUtils.CircleDisplayImageOptions());
                        nameTextView.setText(detailData.getData().getName());
                        phoneNumTextView.setText(detailData.getData().getPhone());

                        descriptionTextView.setText(detailData.getData().getDescription());
                        fid = detailData.getData().getFid();
                    } else {
                        Util.hintDialog(PatientInfoActivity.this, detailData.getMessage());
                    }
                    // Dismissed on both branches, so the loading dialog closes whether or not
                    // state was 1.
                    hintDialog.dismiss();
                } else if (msg.what == 1) {
                    hintDialog.dismiss();
                    EditStateData editStateData = (EditStateData) msg.obj;
                    // flagStatus 1 shows the server message through editHintWindow anchored on the
                    // unfollow view; any other value shows it in a plain hint dialog.
                    if (editStateData.getData().getFlagStatus() == 1) {
                        Util.editHintWindow(PatientInfoActivity.this, editStateData.getMessage(), repulse_textView);
                    } else {
                        Util.hintDialog(PatientInfoActivity.this, editStateData.getMessage());
                    }
                }
            }
        };
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // patientId request parameter.
        patientId = getIntent().getStringExtra("patientId");
        initView();
    }

    private void initView() {
        sharedPreferences =
                getSharedPreferences(
                        "share", Context.MODE_PRIVATE);
        head_imageView = (ImageView) findViewById(R.id.head_image);
        labelsGridView = (NoScrollGridView) findViewById(R.id.labels);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        particular_infoTextView = (TextView) findViewById(R.id.particular_info);
        groupingTextView = (TextView) findViewById(R.id.grouping);
        dis_historyRelativeLayout = (RelativeLayout) findViewById(R.id.dis_history);
        consent_textTextView = (TextView) findViewById(R.id.consent_text);
        nameTextView = (TextView) findViewById(R.id.name);
        phoneNumTextView = (TextView) findViewById(R.id.phoneNum);
        groupNameArrTextView = (TextView) findViewById(R.id.groupNameArr);
        descriptionTextView = (TextView) findViewById(R.id.description);
        repulse_textView = (TextView) findViewById(R.id.repulse_text);
        detailRequest();
        return_ImageView.setOnClickListener(onClickListener);
        particular_infoTextView.setOnClickListener(onClickListener);
        groupingTextView.setOnClickListener(onClickListener);
        dis_historyRelativeLayout.setOnClickListener(onClickListener);
        consent_textTextView.setOnClickListener(onClickListener);
        repulse_textView.setOnClickListener(onClickListener);
    }

    private void detailRequest() {
        RequestParams requestParams = new RequestParams();
        // uid and token come from the "share" preferences and fall back to empty strings when not
        // stored.
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));
        requestParams.put("patientId", patientId);
        // The dialog is created before posting so that either callback can dismiss it through the
        // hintDialog field.
        hintDialog = Util.createLoadingDialog(PatientInfoActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.DETAIL, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset before Gson maps it onto DetailData.
                String data = new String(bytes);
                Gson gson = new Gson();
                DetailData detailData = gson.fromJson(data, DetailData.class);
                // Parsing happens in the callback, and UI work is deferred to the handler, which
                // runs on the thread that created it in onCreate.
                handler.obtainMessage(0, detailData).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The failure path touches the UI directly instead of going through the handler.
                hintDialog.dismiss();
                Util.hintDialog(PatientInfoActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the bound fields, so this one listener serves
            // all six clickable views.
            if (v == return_ImageView) {
                finish();
            } else if (v == particular_infoTextView) {
                Intent intent = new Intent(PatientInfoActivity.this, ParticularInfoActivity.class);
                intent.putExtra("patientId", patientId);
                startActivity(intent);
            } else if (v == groupingTextView) {
                Intent intent = new Intent(PatientInfoActivity.this, GroupingActivity.class);
                intent.putExtra("patientId", patientId);
                startActivity(intent);
            } else if (v == dis_historyRelativeLayout) {
                Intent intent = new Intent(PatientInfoActivity.this, DisHistoryActivity.class);
                intent.putExtra("patientId", patientId);
                startActivity(intent);
            } else if (v == consent_textTextView) {
                Intent intent = new Intent(PatientInfoActivity.this, NewSendActivity.class);
                // The message screen receives the same id under the key "targetUid" instead of
                // "patientId".
                intent.putExtra("targetUid", patientId);
                startActivity(intent);
            } else if (v == repulse_textView) {

                // Only the positive button sends the unfollow request; the negative button has no
                // listener and just closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(PatientInfoActivity.this).setTitle("提 示")
                        .setMessage("是否确认取消关注 ?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                flagDoRequest();
                            }
                        }).setNegativeButton("取消", null).show();


            }
        }
    };

    private void flagDoRequest() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("patientId", patientId);
        // type is fixed at 2 for this call; the reply returns to the handler as what 1.
        requestParams.put("type", 2);
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(PatientInfoActivity.this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.FLAG_DO, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String data = new String(bytes);
                Gson gson = new Gson();
                // The raw response body is logged at error level under the tag "this" before
                // parsing.
                Log.e("this", "-----------------------------------" + data);
                EditStateData editStateData = gson.fromJson(data, EditStateData.class);
                handler.obtainMessage(1, editStateData).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(PatientInfoActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 0 with resultCode 1 is handled. The result intent must carry a
        // Serializable DIdata under "dIdata", whose labels get the same "last info" reordering as
        // the detail response.
        if (requestCode == 0 && resultCode == 1) {
            DIdata dIdata = (DIdata) data.getSerializableExtra("dIdata");
            dIdata.getLabels().remove("last info");
            dIdata.getLabels().add("last info");
            labelsGridView.setAdapter(new PLableAdapter(this, dIdata, patientId));
            descriptionTextView.setText(dIdata.getDescription());
        }
    }
}
