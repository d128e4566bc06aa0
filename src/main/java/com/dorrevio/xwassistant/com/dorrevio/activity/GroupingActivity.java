/*
 * Lets the user choose which groups a patient belongs to. The patientId comes from the intent. The
 * group list loads when the screen opens: the POST reply goes to the handler as message 0, which
 * builds a GroupAdapter over the result. Row taps flip each row's selected look, and each tap
 * records a "yes" or "no" action for that row position in requestGroupBeanMap. Confirm sends all
 * recorded actions as JSON, and message 1 shows the outcome. NewGroupActivity is opened for a
 * result, and the list is reloaded when it returns result code 1.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.GroupAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.json.GroupListData;
import com.dorrevio.xwassistant.com.dorrevio.json.GroupListResultData;
import com.dorrevio.xwassistant.com.dorrevio.json.RequestGroupBean;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class GroupingActivity extends BaseActivity {

    //返回
    private ImageView return_ImageView;

    //新建分组
    private TextView new_groupTextView;

    //分组列表
    private ListView grouping_itemListView;

    //分组列表数据
    private List<GroupListResultData> groupListResultDatas = new ArrayList<GroupListResultData>();

    //动作选择集合
    private Map<Integer, RequestGroupBean> requestGroupBeanMap = new HashMap<>();

    //当前患者
    private String patientId;

    //适配器
    private GroupAdapter groupAdapter;

    //确认
    private TextView confirmTextView;

    //加载
    private Dialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouping);
        // patientId is null when the extra is missing, and it is sent as-is with both requests.
        patientId = getIntent().getStringExtra("patientId");
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {

        //初始化控件
        grouping_itemListView = (ListView) findViewById(R.id.grouping_item);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        new_groupTextView = (TextView) findViewById(R.id.new_group);
        confirmTextView = (TextView) findViewById(R.id.confirm);

        // The list request is asynchronous, so listeners are attached before any reply is handled.
        groupListRequest();//分组列表
        //监听事件
        confirmTextView.setOnClickListener(onClickListener);
        return_ImageView.setOnClickListener(onClickListener);
        new_groupTextView.setOnClickListener(onClickListener);
        grouping_itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView select_icon = (ImageView) view.findViewById(R.id.select_icon);
                // Selection state lives only in the icon's tag, as the strings "true" or "false".
                // Every row icon needs a tag, and any tag other than "true" counts as not
                // selected.
                if (select_icon.getTag().equals("true")){
                    select_icon.setImageResource(R.drawable.select_2);
                    select_icon.setTag("false");
                    // Deselecting puts a "no" entry for the row, so the request removes the
                    // patient from that group, also one the patient was in when the list loaded.
                    requestGroupBeanMap.put(position,new RequestGroupBean(Integer.valueOf(groupListResultDatas.get(position).getGroupId()),"no"));
                }else{
                    select_icon.setImageResource(R.drawable.select_1);
                    select_icon.setTag("true");
                    // Entries are keyed by row position, so repeated taps overwrite each other.
                    // For example, taps on an unselected row give yes, no, yes and leave a single
                    // "yes". groupId goes through Integer.valueOf, so it must be a numeric string.
                    RequestGroupBean requestGroupBean = new RequestGroupBean(Integer.valueOf(groupListResultDatas.get(position).getGroupId()),"yes");
                    requestGroupBeanMap.put(position,requestGroupBean);
                }
            }
        });

    }

    /**
     * 分组列表
     * */
    private void groupListRequest() {
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("share",MODE_PRIVATE);
        // uid and token come from the session saved at login, and both fall back to "" when
        // absent.
        params.put("uid", sp.getString("uid",""));
        params.put("token", sp.getString("token",""));
        params.put("patientId",patientId);
        hintDialog = Util.createLoadingDialog(GroupingActivity.this,getResources().getString(R.string.char4));
        RestClientUtil.post(Config.GROUPING_LIST , params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Logs the full raw reply at error level on every successful load.
                Log.e("this", "================================" + result);
                Gson gson = new Gson();
                GroupListData groupListData = gson.fromJson(result, GroupListData.class);
                handler.obtainMessage(0, groupListData).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(GroupingActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 分组操作
     * */
    private void groupActionRequest() {
        // Only rows tapped at least once are sent. HashMap iteration means the list is not in row
        // order, and an empty map sends "[]".
        List<RequestGroupBean> requestGroupBeens = new ArrayList<>();
        for (Map.Entry<Integer,RequestGroupBean> entry: requestGroupBeanMap.entrySet()){
            requestGroupBeens.add(entry.getValue());
        }
        Gson gson = new Gson();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("share",MODE_PRIVATE);
        params.put("uid", sp.getString("uid",""));
        params.put("token", sp.getString("token",""));
        // groupAction holds the Gson serialization of the RequestGroupBean list, posted as a form
        // parameter next to uid, token and patientId.
        params.put("groupAction",gson.toJson(requestGroupBeens));
        params.put("patientId",patientId);
        Log.e("this","======================================"+gson.toJson(requestGroupBeens));
        hintDialog = Util.createLoadingDialog(GroupingActivity.this,getResources().getString(R.string.char4));
        RestClientUtil.post(Config.GROUPING_ACTION , params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);

                Gson gson = new Gson();
                EditStateData editStateData = gson.fromJson(result, EditStateData.class);
                // Message 1 keeps the edit reply apart from the list reply handled under 0.
                handler.obtainMessage(1, editStateData).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(GroupingActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == return_ImageView){
                finish();
            }else if (v == new_groupTextView){
                Intent intent = new Intent(GroupingActivity.this,NewGroupActivity.class);
                // Request code 1 pairs with onActivityResult, which reloads only when both the
                // request code and the result code are 1.
                startActivityForResult(intent,1);
            }else if (confirmTextView == v){
                groupActionRequest();
            }
        }
    };

    /**
     * 消息接收
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                hintDialog.dismiss();
                GroupListData groupListData = (GroupListData) msg.obj;
                // On groupStatus 1, the list is replaced only when the result is non-null.
                // Otherwise the previous list, empty at first, is kept and a fresh adapter is
                // still set.
                if (groupListData.getData().getGroupStatus() == 1) {
                    if (groupListData.getData().getResult() != null){
                        groupListResultDatas = groupListData.getData().getResult();
                    }

                    // requestGroupBeanMap is not cleared on reload, so actions recorded earlier
                    // stay keyed by their old row positions and are sent on the next confirm.
                    groupAdapter = new GroupAdapter(GroupingActivity.this,groupListResultDatas);
                    grouping_itemListView.setAdapter(groupAdapter);
                }else {
                    Util.hintDialog(GroupingActivity.this, groupListData.getMessage());
                }
            }else if (msg.what == 1){
                hintDialog.dismiss();
                EditStateData editStateData = (EditStateData) msg.obj;
                if (editStateData.getData().getGroupStatus() == 1) {
                    // On success the message appears in an edit hint window anchored to the
                    // new-group view; failures use a plain hint dialog.
                    Util.editHintWindow(GroupingActivity.this,editStateData.getMessage(),new_groupTextView);
                }else {
                    Util.hintDialog(GroupingActivity.this, editStateData.getMessage());
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1){
            // Reloading refetches the list for the same patientId and rebinds the ListView with a
            // new adapter.
            groupListRequest();
        }
    }
}
