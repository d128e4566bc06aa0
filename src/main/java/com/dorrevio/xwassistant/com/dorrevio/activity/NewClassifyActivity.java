/*
 * Takes a name typed by the user and posts it with uid, departmentId and token to create a new
 * classification, returning the created data to the calling screen. The reply is parsed on the
 * HTTP callback; when its data term status is 1, the whole parsed object is sent to the handler
 * with the server status as the message code. The handler then sets result code 1 with the
 * "newClassifyInfoData" extra and shows the server's message next to the title field. Other states
 * show the server's message, and transport failures show a fixed notice.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.NewClassifyData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 新建分类
 */
public class NewClassifyActivity extends BaseActivity {

    private ImageView return_ImageView;// 返回上一页
    private TextView confirmTextView;//提交
    private EditText titleEditText;//分类名
    private Dialog hintDialog;
    private SharedPreferences sharedPreferences;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == return_ImageView) {             //返回上一页
                finish();
            } else if (view == confirmTextView) {      //    提交
                addMaterialClassifyRequest();    // 提交请求
            }
        }
    };


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what holds the server status, so a data term status of 1 still needs a status of 200
            // to reach this branch.
            if (msg.what == 200) {
                hintDialog.dismiss();
                NewClassifyData newClassifyData = (NewClassifyData) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("newClassifyInfoData", newClassifyData.getData());
                // Result code 1 with the created data lets the caller pick up the new
                // classification; the activity stays open until the user leaves it.
                setResult(1, intent);
                Util.editHintWindow(NewClassifyActivity.this, newClassifyData.getMessage(), titleEditText);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_classify);
        initView();
    }

    private void initView() {
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        confirmTextView = (TextView) findViewById(R.id.confirm);
        titleEditText = (EditText) findViewById(R.id.title);

        return_ImageView.setOnClickListener(onClickListener);
        confirmTextView.setOnClickListener(onClickListener);
    }

    // 请求添加分类
    private void addMaterialClassifyRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("departmentId", sharedPreferences.getString("departmentId", ""));
        // The name is sent exactly as typed, with no trimming, and it is not checked for being
        // empty.
        params.put("title", titleEditText.getText().toString());
        params.put("token", sharedPreferences.getString("token", ""));

        // Loading dialog for the request, closed on every branch of the callbacks.
        hintDialog = Util.createLoadingDialog(NewClassifyActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.DATA_TERM_ADD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonStr = new String(bytes);
                Gson gson = new Gson();
                NewClassifyData newClassifyData = gson.fromJson(jsonStr, NewClassifyData.class);
                // Only a data term status of 1 counts as created; any other value shows the
                // server's message at once.
                if (newClassifyData.getData().getDataTermStatus() == 1) {
                    handler.obtainMessage(newClassifyData.getStatus(), newClassifyData).sendToTarget();
                } else {
                    hintDialog.dismiss();
                    Util.hintDialog(NewClassifyActivity.this, newClassifyData.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // 无响应时 bytes 为空
                String jsonStr = bytes == null ? "" : new String(bytes);
                // Logs whatever body came back, or an empty string when there was none.
                Log.e("this", "------------------------------------------------" + jsonStr);
                // The same fixed notice is shown whatever the cause of the failure.
                Util.hintDialog(NewClassifyActivity.this,"服务商维护。请联系管理员。");
                hintDialog.dismiss();
            }
        });
    }
}
