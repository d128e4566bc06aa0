/*
 * Lists assistants fetched from the server, lets the user tick some, then posts the ticked ones
 * back as the saved assistant set. initView sends the list request. Its callback posts the data
 * part to the handler, which builds the adapter and starts a new, empty selection list. Row clicks
 * add or remove AssistantRequstBean entries, keeping each row's ticked state in its icon's tag.
 * Save serialises the selection with Gson, posts it together with uid and token, and shows the
 * server's reply message.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.AssistantAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.AIresultData;
import com.dorrevio.xwassistant.com.dorrevio.json.AssistantData;
import com.dorrevio.xwassistant.com.dorrevio.json.AssistantInfoData;
import com.dorrevio.xwassistant.com.dorrevio.json.AssistantRequstBean;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 管理助手界面
 */
public class AssistantActivity extends BaseActivity {

    private ListView list_itemListView;//助手列表
    private ImageView return_ImageView;//模块的返回
    private TextView saveTextView;//保存助理
    private Dialog hintDialog;//加载框
    private AssistantAdapter assistantAdapter;
    private SharedPreferences sharedPreferences;
    /**
     * Rows of the last list reply; the click position indexes into it, so it must match the
     * adapter's order.
     */
    private List<AIresultData> aIresultDatas;
    /**
     * Ticked assistants waiting to be saved. It is created empty only when the list reply is
     * handled, so it is null before then.
     */
    private List<AssistantRequstBean> assistantRequstBeen;
    /**
     * Shared Gson used to build the save body and to parse the list reply; it is created in
     * initView before either request runs.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        initView();
    }

    private void initView() {
        sharedPreferences = getSharedPreferences("share", Activity.MODE_PRIVATE);
        gson = new Gson();

        list_itemListView = (ListView) findViewById(R.id.list_item);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        saveTextView = (TextView) findViewById(R.id.save);

        // Sent before any listener is attached, although clicks can only reach rows once the list
        // reply has filled the adapter.
        assistantListRequest();//助手列表请求

        list_itemListView.setOnItemClickListener(onItemClickListener);

        return_ImageView.setOnClickListener(onClickListener);

        saveTextView.setOnClickListener(onClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The icon's tag holds the tick state: "true" means not yet ticked and "false" means
            // ticked. getTag() must return a non-null value set by the adapter, or the equals call
            // throws.
            ImageView iconImageView = (ImageView) view.findViewById(R.id.select_icon);
            if (iconImageView.getTag().equals("true")) {
                iconImageView.setImageResource(R.drawable.select_1);
                // Each entry pairs the row's doctorId with the value "1".
                assistantRequstBeen.add(new AssistantRequstBean(aIresultDatas.get(position).getDoctorId(), "1"));
                iconImageView.setTag("false");
            } else {
                iconImageView.setImageResource(R.drawable.select_2);
                // Removes the selection entries whose assistantId equals this row's doctorId.
                for (int i = 0; i < assistantRequstBeen.size(); i++) {
                    if (assistantRequstBeen.get(i).getAssistantId().equals(aIresultDatas.get(position).getDoctorId())) {
                        assistantRequstBeen.remove(i);
                    }
                }
                iconImageView.setTag("true");
            }
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (return_ImageView == v) {//模块的返回
                AssistantActivity.this.finish();
            } else if (saveTextView == v) {//保存助理
                saveAssistantRequest();
            }
        }
    };

    /**
     * 200 is the list reply; 1 is a list reply with any other status, carrying its message; 0 is the save reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                hintDialog.dismiss();
                AssistantInfoData assistantInfoData = (AssistantInfoData) msg.obj;
                aIresultDatas = assistantInfoData.getResult();
                // Each list reply rebuilds the adapter and starts the selection over, so any
                // earlier ticks are dropped.
                assistantAdapter = new AssistantAdapter(AssistantActivity.this, aIresultDatas);
                list_itemListView.setAdapter(assistantAdapter);
                assistantRequstBeen = new ArrayList<>();
            } else if (msg.what == 0) {//保存助理结果
                hintDialog.dismiss();
                EditStateData editStateData = (EditStateData) msg.obj;
                // The save reply's message is shown whatever its status, anchored to the save
                // button.
                Util.editHintWindow(AssistantActivity.this, editStateData.getMessage(), saveTextView);
            } else if (msg.what == 1) {//助手列表失败
                hintDialog.dismiss();
                // For this code msg.obj is the server's message String, not a data object.
                Util.hintDialog(AssistantActivity.this, (String) msg.obj);
            }
        }
    };

    /**
     * 保存助理请求
     */
    private void saveAssistantRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));//用户名
        // The whole selection goes as a single JSON array string; with nothing ticked it is "[]".
        params.put("assistants", gson.toJson(assistantRequstBeen));
        params.put("token", sharedPreferences.getString("token", ""));

        hintDialog = Util.createLoadingDialog(AssistantActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ASSISTANT_EDIT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsString = new String(bytes);
                Gson gson = new Gson();
                EditStateData editStateData = gson.fromJson(jsString, EditStateData.class);
                // Code 0 routes this reply to the handler's save-result branch.
                handler.obtainMessage(0, editStateData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(AssistantActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }


    /**
     * 助手列表请求
     */
    private void assistantListRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));//用户名
        params.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(AssistantActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ASSISTANT_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsString = new String(bytes);
                // Uses the gson field, which initView sets before this request is sent.
                AssistantData assistantData = gson.fromJson(jsString, AssistantData.class);
                // Only the data part of a 200 reply is posted, which the 200 branch casts to AssistantInfoData;
                // any other status posts its message as 1, so that a status of 0 is not taken for the save reply.
                if (assistantData.getStatus() == 200) {
                    handler.obtainMessage(200, assistantData.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(1, assistantData.getMessage()).sendToTarget();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(AssistantActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

}
