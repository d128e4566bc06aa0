/*
 * Shows a paged list of dictionary entries of one of two types fetched from the server, and lets
 * the user switch type, load further pages, select an entry and delete it. Every fetch goes
 * through entryListRequest, which posts the current type and pageId with credentials from the
 * "share" preferences. A non-empty reply is passed to the handler, which replaces the list on page
 * 0 or appends to it otherwise, then rebuilds the adapter. type, pageId, selectPosition and the
 * entry list are shared state changed by the click listeners, the pull-up listener, the network
 * callbacks and onActivityResult. The header view must be inflated before initView adds it to the
 * list, and initHeaderView then finds the two type buttons inside it.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.DictionaryAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.json.EntryInfoResultData;
import com.dorrevio.xwassistant.com.dorrevio.json.EntryListData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的词典
 */
public class MyDictionaryActivity extends BaseActivity {
    private ImageView return_ImageView;// 返回
    private PullToRefreshListView list_itemListView;//词典列表
    /**
     * Backing list handed to each new adapter; on page 0 the handler swaps in the parsed response
     * list, so the adapter is rebuilt rather than only notified.
     */
    private List<EntryInfoResultData> entryInfoResultDatas = new ArrayList<EntryInfoResultData>();
    private DictionaryAdapter dictionaryAdapter;
    private Dialog hintDialg;//提示框
    private SharedPreferences sharedPreferences;
    private TextView add_dictionaryTextView;//词条添加
    private TextView deleteTextView;//删除
    private View list_headerView;//添加的头部按钮布局
    private TextView but1TextView;//头部类型按钮1
    private TextView but2TextView;//头部类型按钮2

    /**
     * Sent as the "type" parameter, and compared in entryListRequest's callback so that replies
     * for a type no longer shown are dropped.
     */
    private int type = 1;   // 词条列表类型：1 或 2
    /**
     * Zero-based page sent to the server and reset to 0 on every type change; a value of 0 makes
     * the handler replace the list instead of appending.
     */
    private int pageId = 0;//分页id
    /**
     * Raw ListView position of the last tapped row, header rows included; it is passed to the
     * adapter to mark the row, and delDictionaryRequest subtracts 2 from it to get the entry
     * index.
     */
    private int selectPosition = 0;//已选择的位置

    // 刷新监听
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Left empty because initView sets the mode to PULL_FROM_END, so only the pull-up callback
        // is used.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Advances the page before requesting it, so the handler appends; e.g. after the first
            // load pageId is 0 and one pull-up asks for page 1.
            pageId++;
            entryListRequest();
        }
    };

    // 点击监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Changing type resets paging and clears the rows before asking for page 0, so the
            // handler replaces the list; the colours and backgrounds then mark the active button.
            if (view == but1TextView) {     //  切换到类型1
                type = 1;
                pageId = 0;
                entryInfoResultDatas.clear();
                if (dictionaryAdapter != null) {
                    // Null on the first click if no reply has arrived yet, since the adapter is
                    // only created in the handler or on an item click.
                    dictionaryAdapter.notifyDataSetInvalidated();
                }
                entryListRequest();
                but1TextView.setTextColor(getResources().getColor(R.color.white));
                but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
                but2TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
            } else if (view == but2TextView) {  // 切换到类型2
                type = 2;
                pageId = 0;
                entryInfoResultDatas.clear();
                if (dictionaryAdapter != null) {
                    dictionaryAdapter.notifyDataSetInvalidated();
                }
                entryListRequest();
                but2TextView.setTextColor(getResources().getColor(R.color.white));
                but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
                but1TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
            } else if (return_ImageView == view) {  // 返回
                finish();
            } else if (add_dictionaryTextView == view) {    //  添加词典
                Intent intent = new Intent(MyDictionaryActivity.this, AddDictionaryActivity.class);
                // Request code 0 is matched in onActivityResult, which reloads the list for the
                // returned type when the result code is 1.
                startActivityForResult(intent, 0);
            } else if (deleteTextView == view) {    // 删除词条
                delDictionaryRequest();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what carries the server status from entryListRequest, so only a status of 200
            // updates the list and dismisses the dialog here.
            if (msg.what == 200) {
                list_itemListView.onRefreshComplete();
                if (pageId == 0) {
                    // The field now refers to the parsed response list itself, and later pages are
                    // appended to that list.
                    entryInfoResultDatas = (List<EntryInfoResultData>) msg.obj;
                } else
                    entryInfoResultDatas.addAll((List<EntryInfoResultData>) msg.obj);
                // A fresh adapter is built with the current selection because the list object may
                // have been replaced above.
                dictionaryAdapter = new DictionaryAdapter(MyDictionaryActivity.this, selectPosition, entryInfoResultDatas);
                list_itemListView.setAdapter(dictionaryAdapter);
                hintDialg.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdictionary);
        // Inflated before initView because initView adds it as a list header and initHeaderView
        // looks up the type buttons inside it.
        list_headerView = LayoutInflater.from(this).inflate(R.layout.view_dictionary_header, null);
        initView();
        initHeaderView();
    }

    private void initView() {
        // Preferences file that supplies uid, token and departmentId to every request in this
        // class.
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // Asks for page 0 of type 1; the reply is handled later on the callback, after the views
        // below have been found.
        entryListRequest();//请求词典列表
        list_itemListView = (PullToRefreshListView) findViewById(R.id.list_item);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        add_dictionaryTextView = (TextView) findViewById(R.id.add_dictionary);
        deleteTextView = (TextView) findViewById(R.id.delete);

        // Only a pull from the end of the list triggers loading, which reaches onPullUpToRefresh.
        list_itemListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list_itemListView.getRefreshableView().addHeaderView(list_headerView);
        list_itemListView.setOnRefreshListener(onRefreshListener2);

        return_ImageView.setOnClickListener(onClickListener);
        add_dictionaryTextView.setOnClickListener(onClickListener);

        deleteTextView.setOnClickListener(onClickListener);

        list_itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Kept with the header rows counted, so delete and highlighting both work from the
                // same raw position.
                selectPosition = position;
                dictionaryAdapter = new DictionaryAdapter(MyDictionaryActivity.this, selectPosition, entryInfoResultDatas);
                list_itemListView.setAdapter(dictionaryAdapter);
            }
        });
    }

    //头部选择按钮
    private void initHeaderView() {
        but1TextView = (TextView) list_headerView.findViewById(R.id.but1);
        but2TextView = (TextView) list_headerView.findViewById(R.id.but2);
        but1TextView.setOnClickListener(onClickListener);
        but2TextView.setOnClickListener(onClickListener);
    }

    // 请求删除词条
    private void delDictionaryRequest() {
        // 列表位置前有两个头部视图，未选中词条时不删除
        if (selectPosition < 2 || selectPosition - 2 >= entryInfoResultDatas.size()) {
            return;
        }
        // Example: with 5 entries, a tap at position 3 deletes entry index 1; positions 0, 1 and 7
        // or more return above without sending anything.
        RequestParams params = new RequestParams();
        params.put("entryId", entryInfoResultDatas.get(selectPosition - 2).getEntryId());
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));

        // Loading dialog shown for the request; both the success and failure callbacks dismiss it.
        hintDialg = Util.createLoadingDialog(MyDictionaryActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ENTRY_DELETE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonStr = new String(bytes);
                Gson gson = new Gson();
                EditStateData editStateData = gson.fromJson(jsonStr, EditStateData.class);
                // Only a reply with state 1 removes the row; any other shows the server's message.
                // Uses selectPosition as it is when the response arrives. It is not reset
                // afterwards, so it then refers to the row that moved into that slot.
                if (editStateData.getStatus() == 200 && editStateData.getData().getState() == 1) {
                    // The removal needs both a server status of 200 and a data state of 1; the
                    // same list backs the current adapter, so invalidating it redraws without the
                    // row.
                    entryInfoResultDatas.remove(selectPosition - 2);
                    dictionaryAdapter.notifyDataSetInvalidated();
                } else {
                    Util.hintDialog(MyDictionaryActivity.this, editStateData.getMessage());
                }
                hintDialg.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any transport or HTTP failure leaves the list untouched and shows a generic
                // message.
                hintDialg.dismiss();
                Util.hintDialog(MyDictionaryActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    //请求词条列表数据
    private void entryListRequest() {
        // Sends whatever type and pageId hold at call time, so callers set them before calling.
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("departmentId", sharedPreferences.getString("departmentId", ""));
        params.put("type", type);
        params.put("pageId", pageId);
        params.put("token", sharedPreferences.getString("token", ""));

        // Captured at send time so the callback can compare it with the type current when the
        // reply arrives.
        final int requestType = type;
        hintDialg = Util.createLoadingDialog(MyDictionaryActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ENTRY_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (requestType != type) {  // 已切换类型，丢弃旧类型的回复
                    return;
                }
                String jsonStr = new String(bytes);
                Gson gson = new Gson();
                EntryListData entryListData = gson.fromJson(jsonStr, EntryListData.class);
                // A null or empty page ends the refresh without touching the list; pageId keeps
                // its advanced value, so the next pull-up asks for the page after it.
                if (entryListData.getData().getResult() == null||entryListData.getData().getResult().size()==0) {
                    hintDialg.dismiss();
                    list_itemListView.onRefreshComplete();
                } else
                    handler.obtainMessage(entryListData.getStatus(), entryListData.getData().getResult()).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialg.dismiss();
                list_itemListView.onRefreshComplete();
                Util.hintDialog(MyDictionaryActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only for request code 0 from the add button with result code 1; a "type" extra of
        // "1" selects type 1 and any other value selects type 2, with the same reset as the header
        // buttons.
        if (requestCode == 0 && resultCode == 1) {
            if (data.getStringExtra("type").equals("1")) {
                type = 1;
                pageId = 0;
                entryInfoResultDatas.clear();
                if (dictionaryAdapter != null) {
                    dictionaryAdapter.notifyDataSetInvalidated();
                }
                entryListRequest();
                but1TextView.setTextColor(getResources().getColor(R.color.white));
                but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
                but2TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
            } else {
                type = 2;
                pageId = 0;
                entryInfoResultDatas.clear();
                if (dictionaryAdapter != null) {
                    dictionaryAdapter.notifyDataSetInvalidated();
                }
                entryListRequest();
                but2TextView.setTextColor(getResources().getColor(R.color.white));
                but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
                but1TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
            }
        }
    }
}
