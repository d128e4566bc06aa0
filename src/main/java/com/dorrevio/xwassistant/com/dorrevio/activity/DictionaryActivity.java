/*
 * Lets the user pick entries from a server list split into two types and paged by pull-up, then
 * returns the picked texts joined into one string as the "content" extra with result code 1. Page
 * 0 of type 1 is requested at startup; pulling up increments pageId, and the type buttons reset to
 * page 0 through changeType. Each reply is checked against the type it was sent for, parsed with
 * Gson and, if not empty, posted to the handler, which replaces the list on page 0 and appends on
 * later pages. Picks are kept in stringMap by list position across paging and type changes until
 * confirm joins them.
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
import com.dorrevio.xwassistant.com.dorrevio.adapter.Dictionary2Adapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

//标签自定义
public class DictionaryActivity extends BaseActivity {
    private SharedPreferences sharedPreferences;
    private PullToRefreshListView list_itemListView;
    private View list_headerView;
    private ImageView return_ImageView;
    private TextView but1TextView, but2TextView, confirmTextView;
    /**
     * Replaced by each entryListRequest; the handler and callbacks dismiss the latest one.
     */
    private Dialog hintDialg;
    private Dictionary2Adapter dictionaryAdapter;
    /**
     * Text of each picked entry, keyed by its ListView position, which counts the two header rows.
     */
    private Map<Integer, String> stringMap = new HashMap<Integer, String>();
    private List<EntryInfoResultData> entryInfoResultDatas = new ArrayList<>();
    /**
     * type (1 or 2) and the zero-based pageId are sent with every list request; page 0 replaces
     * the list, any other page appends.
     */
    private int type = 1, pageId = 0;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A type button marks itself selected and reloads that type from page 0. Entries picked
            // under the other type stay in stringMap.
            if (view == but1TextView) {
                changeType(1);
                but1TextView.setTextColor(getResources().getColor(R.color.white));
                but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
                but2TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
            } else if (view == but2TextView) {
                changeType(2);
                but2TextView.setTextColor(getResources().getColor(R.color.white));
                but2TextView.setBackgroundResource(R.drawable.dictionary_but_bg2);
                but1TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but1TextView.setBackgroundResource(R.drawable.dictionary_but_bg1);
            } else if (view == confirmTextView) {
                // The picked texts are joined with no separator, in HashMap key order rather than
                // the order they were picked; with no picks an empty string is returned.
                StringBuffer sb = new StringBuffer();
                Set set = stringMap.keySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    String stringText = stringMap.get(key);
                    sb.append(stringText);
                }
                Intent intent = new Intent();
                intent.putExtra("content", sb.toString());
                // Result code 1 with the "content" extra is what the caller receives on confirm;
                // the back button finishes with no result set.
                setResult(1, intent);
                finish();
            } else if (return_ImageView == view) {
                finish();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the server status, so only a status equal to HTTP_OK (200) updates
            // the list.
            if (msg.what == HttpURLConnection.HTTP_OK) {
                list_itemListView.onRefreshComplete();
                // Page 0 replaces the list and builds a new adapter; for example, after two
                // pull-ups pageId is 2 and that page is appended to the existing adapter's list.
                if (pageId == 0) {
                    entryInfoResultDatas = (List<EntryInfoResultData>) msg.obj;
                    dictionaryAdapter = new Dictionary2Adapter(DictionaryActivity.this, entryInfoResultDatas);
                    list_itemListView.setAdapter(dictionaryAdapter);
                } else {
                    entryInfoResultDatas.addAll((List<EntryInfoResultData>) msg.obj);
                    dictionaryAdapter.notifyDataSetChanged();
                }
                hintDialg.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        // Inflated before initView so it can be added as a header before the list gets an adapter.
        list_headerView = LayoutInflater.from(DictionaryActivity.this).inflate(R.layout.view_dictionary_header, null);
        initView();
        initHeaderView();
    }

    private void initView() {
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        list_itemListView = (PullToRefreshListView) findViewById(R.id.list_item);
        confirmTextView = (TextView) findViewById(R.id.confirm);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        // Added to the inner ListView before any adapter exists; that header and the
        // pull-to-refresh loading row are the two rows skipped by the item click listener.
        list_itemListView.getRefreshableView().addHeaderView(list_headerView);
        // A pull-up asks for the next page of the current type.
        list_itemListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list_itemListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request and not rolled back, so an empty or failed page
                // is not asked for again by the next pull-up.
                pageId++;
                entryListRequest();
            }
        });
        entryListRequest();
        confirmTextView.setOnClickListener(onClickListener);
        return_ImageView.setOnClickListener(onClickListener);

        list_itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the loading header and the type header.
                if (position >= 2) {
                    ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
                    TextView tcharTextView = (TextView) view.findViewById(R.id.tchar);
                    // A "true" tag on the icon marks an unpicked row: it is switched to the picked
                    // look, its text is stored and the tag becomes "false"; a second tap reverses
                    // all three.
                    if (iconImageView.getTag().equals("true")) {
                        iconImageView.setImageResource(R.drawable.choice_1);
                        tcharTextView.setTextColor(getResources().getColor(R.color.fout_gray01));
                        stringMap.put(position, tcharTextView.getText().toString());
                        iconImageView.setTag("false");
                    } else {
                        iconImageView.setImageResource(R.drawable.choice_2);
                        tcharTextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                        stringMap.remove(position);
                        iconImageView.setTag("true");
                    }
                }
            }
        });
    }


    private void initHeaderView() {
        but1TextView = (TextView) list_headerView.findViewById(R.id.but1);
        but2TextView = (TextView) list_headerView.findViewById(R.id.but2);
        but1TextView.setOnClickListener(onClickListener);
        but2TextView.setOnClickListener(onClickListener);
    }

    /*切换类型：清空列表，从第 0 页重新请求*/
    private void changeType(int type) {
        // Resets the paging state so the next reply is treated as page 0 and builds a new adapter.
        this.type = type;
        pageId = 0;
        // The shared list is emptied in place and the old adapter is invalidated until the new
        // page 0 arrives.
        entryInfoResultDatas.clear();
        if (dictionaryAdapter != null) {
            dictionaryAdapter.notifyDataSetInvalidated();
        }
        entryListRequest();
    }

    /*标签列表*/
    private void entryListRequest() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("departmentId", sharedPreferences.getString("departmentId", ""));
        requestParams.put("type", type);
        requestParams.put("pageId", pageId);
        requestParams.put("token", sharedPreferences.getString("token", ""));
        // Records the type this request was sent for, so the reply can be dropped if the user has
        // switched type in the meantime.
        final int requestType = type;
        hintDialg = Util.createLoadingDialog(DictionaryActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ENTRY_LIST, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (requestType != type) {  // 已切换类型，丢弃旧类型的回复
                    return;
                }
                String json = new String(bytes);
                Gson gson = new Gson();
                EntryListData entryListData = gson.fromJson(json, EntryListData.class);
                // A null or empty result sends no message: the loading dialog and the refresh
                // indicator are cleared here, and the list keeps what it had.
                if (entryListData.getData().getResult() != null && entryListData.getData().getResult().size() != 0) {
                    // The server status becomes the message code, which the handler compares with
                    // HTTP_OK.
                    handler.obtainMessage(entryListData.getStatus(), entryListData.getData().getResult()).sendToTarget();
                } else {
                    hintDialg.dismiss();
                    list_itemListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the list is left as it was and the refresh indicator is stopped, so
                // the user can pull up again.
                hintDialg.dismiss();
                list_itemListView.onRefreshComplete();
                Util.hintDialog(DictionaryActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }


}
