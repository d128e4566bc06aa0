/*
 * Posts a trimmed group name with the stored uid and token to create a group, then reports the
 * outcome. The success callback only parses the reply and always sends it to the handler with
 * message code 0. The handler closes the loading dialog and checks the group status: a value of 1
 * sets result code 1 and shows the server's message beside the name field, and any other value
 * shows the message in a dialog. A transport failure closes the dialog and shows a generic
 * message.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.NewGroupData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 新建分组
 */
public class NewGroupActivity extends BaseActivity {
    private ImageView return_ImageView;// 返回
    private EditText groupNameEditText;
    private TextView register_nextTextView;
    private Dialog hintDialog;//提示框

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (return_ImageView == view) { // 返回
                finish();
            } else if (view == register_nextTextView) { // 提交新建分组
                groupAddRequest();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 is the only code posted to this handler, by the success callback below.
            if (msg.what == 0) {
                hintDialog.dismiss();
                NewGroupData newGroupData = (NewGroupData) msg.obj;
                if (newGroupData.getData().getGroupStatus() == 1) {
                    // Result code 1 carries no intent data; the caller only learns that a group
                    // was created, and this screen stays open.
                    setResult(1);
                    Util.editHintWindow(NewGroupActivity.this, newGroupData.getMessage(), groupNameEditText);
                } else {
                    Util.hintDialog(NewGroupActivity.this, newGroupData.getMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        initView();
    }

    private void initView() {
        return_ImageView = (ImageView) findViewById(R.id.return_);
        groupNameEditText = (EditText) findViewById(R.id.groupName);
        register_nextTextView = (TextView) findViewById(R.id.register_next);

        register_nextTextView.setOnClickListener(onClickListener);
        return_ImageView.setOnClickListener(onClickListener);
    }

    private void groupAddRequest() {
        RequestParams params = new RequestParams();
        // Credentials are read from the "share" preferences on each request rather than kept in a
        // field.
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));
        // Trimmed, so leading and trailing spaces are not sent and a name of only spaces becomes
        // empty.
        params.put("groupName", groupNameEditText.getText().toString().trim());

        hintDialog = Util.createLoadingDialog(NewGroupActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.GROUPING_ADD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonStr = new String(bytes);
                Gson gson = new Gson();
                NewGroupData newGroupData = gson.fromJson(jsonStr, NewGroupData.class);
                // Unlike the classification screen, the server status is not used as the message
                // code; success or refusal is decided in the handler from the group status.
                handler.obtainMessage(0, newGroupData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure closes the dialog here directly, since no message reaches the handler.
                hintDialog.dismiss();
                Util.hintDialog(NewGroupActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }
}
