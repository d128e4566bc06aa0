/*
 * Lets the user pick, add or delete a library category and hand the pick back to the caller. The
 * list comes from dataTermListRequest and is shown by handler. The field position holds the
 * selected row, which MClassifyAdapter receives to mark and which confirm and delete act on.
 * Confirm returns that row with result code 1, add opens NewClassifyActivity and appends what it
 * returns, and delete posts the row's tid and then drops the row locally.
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
import com.dorrevio.xwassistant.com.dorrevio.adapter.MClassifyAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistData;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistInfoResultData;
import com.dorrevio.xwassistant.com.dorrevio.json.NewClassifyInfoData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class MaterialClassifyActivity extends BaseActivity {

    private ListView list_itemListView;
    private ImageView return_ImageView;
    private TextView addTextView;
    private TextView confirmTextView;
    private TextView deleteTextView;

    private MClassifyAdapter mClassifyAdapter;

    private List<MClistInfoResultData> mClistInfoResultDatas;

    /**
     * Loading dialog of the latest request, dismissed when its reply is handled or when it fails.
     */
    private Dialog hintDialg;
    private SharedPreferences sharedPreferences;

    /**
     * Selected row index, starting at 0. Example: tapping the third row sets 2; deleting that row
     * sets it back to 0.
     */
    private int position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_classify);

        initView();
    }

    private void initView() {
        // The "share" preferences supply uid, token and departmentId to each request.
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);

        return_ImageView = (ImageView) findViewById(R.id.return_);
        list_itemListView = (ListView) findViewById(R.id.list_item);

        addTextView = (TextView) findViewById(R.id.add);
        confirmTextView = (TextView) findViewById(R.id.confirm);
        deleteTextView = (TextView) findViewById(R.id.delete);

        //请求数据
        dataTermListRequest();

        return_ImageView.setOnClickListener(onClickListener);
        // The list's item clicks and the other buttons use separate listeners.
        list_itemListView.setOnItemClickListener(onItemClickListener);

        addTextView.setOnClickListener(onClickListener);
        confirmTextView.setOnClickListener(onClickListener);
        deleteTextView.setOnClickListener(onClickListener);


    }

    //栏目点击监听
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The field must be qualified because the parameter has the same name.
            MaterialClassifyActivity.this.position = position;

            //在此处改变active的状态,刷新数据源
            mClassifyAdapter = new MClassifyAdapter(MaterialClassifyActivity.this, position, mClistInfoResultDatas);
            // A new adapter is made instead of notifying, because the selected position is given
            // only through the constructor.
            list_itemListView.setAdapter(mClassifyAdapter);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == return_ImageView) {
                finish();
            } else if (v == addTextView) {
                Intent intent = new Intent(MaterialClassifyActivity.this, NewClassifyActivity.class);
                startActivityForResult(intent, 0);
            } else if (v == confirmTextView) {

                // With no list or an empty list there is no row to return, so a hint is shown
                // instead.
                if (mClistInfoResultDatas != null && mClistInfoResultDatas.size() > 0) {
                    Intent intent = new Intent();
                           // The selected category goes back under the extra key
                           // "mClistInfoResultData".
                           intent.putExtra("mClistInfoResultData", mClistInfoResultDatas.get(position));

                    setResult(1, intent);
                    finish();
                } else {
                    Util.hintDialog(MaterialClassifyActivity.this, "没有可选择的分类，请先添加分类。");
                }

            } else if (v == deleteTextView) {
                // Checked here so that get(position) in dataTermDeleteRequest has a row to read.
                if (mClistInfoResultDatas != null && mClistInfoResultDatas.size() > 0) {
                    dataTermDeleteRequest();
                } else {
                    Util.hintDialog(MaterialClassifyActivity.this, "没有可删除的分类，请先添加分类。");
                }
            }
        }
    };

    private void dataTermDeleteRequest() {

        RequestParams requestParams = new RequestParams();
                      // The row's tid is sent as the id to delete.
                      requestParams.put("id", mClistInfoResultDatas.get(position).getTid());
                      requestParams.put("departmentId", sharedPreferences.getString("departmentId", ""));
                      requestParams.put("uid", sharedPreferences.getString("uid", ""));
                      requestParams.put("token", sharedPreferences.getString("token", ""));

                      hintDialg = Util.createLoadingDialog(this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.DATA_TERM_DELETE, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String response = new String(bytes);

                // The body is only logged; any success reply removes the row below.
                Log.e("this", "----------------------------------------------------" + response);

                //移除数据，选择回到第一行
                mClistInfoResultDatas.remove(position);
                // Example: with rows A, B, C and C selected, C is removed and A becomes selected.
                position = 0;
                //刷新数据
                mClassifyAdapter = new MClassifyAdapter(MaterialClassifyActivity.this, position, mClistInfoResultDatas);
                list_itemListView.setAdapter(mClassifyAdapter);

                //消失dialog
                hintDialg.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialg.dismiss();
                Util.hintDialog(MaterialClassifyActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * Sends uid, saved departmentId and token; the parsed reply is posted to handler as message 0.
     */
    private void dataTermListRequest() {
        RequestParams requestParams = new RequestParams();
                      requestParams.put("uid", sharedPreferences.getString("uid", ""));
                      requestParams.put("departmentId", sharedPreferences.getString("departmentId", ""));
                      requestParams.put("token", sharedPreferences.getString("token", ""));

                      hintDialg = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.DATA_TERM_LIST, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String response = new String(bytes);
                Gson gson = new Gson();
                MClistData mClistData = gson.fromJson(response, MClistData.class);

                handler.obtainMessage(0, mClistData).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialg.dismiss();
                Util.hintDialog(MaterialClassifyActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MClistData mClistData = (MClistData) msg.obj;

                // Replaces the list; position keeps its value, which is 0 on first load.
                mClistInfoResultDatas = mClistData.getData().getResult();

                mClassifyAdapter = new MClassifyAdapter(MaterialClassifyActivity.this, position, mClistInfoResultDatas);
                list_itemListView.setAdapter(mClassifyAdapter);

                //消失dialog
                hintDialg.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 1) {
            // NewClassifyActivity returns the new category as a serializable extra; its id and
            // title are copied into a list item.
            NewClassifyInfoData newClassifyInfoData = (NewClassifyInfoData) data.getSerializableExtra("newClassifyInfoData");

            MClistInfoResultData mClistInfoResultData = new MClistInfoResultData();
                                 mClistInfoResultData.setTid(newClassifyInfoData.getCategoryId());
                                 mClistInfoResultData.setTitle(newClassifyInfoData.getCategoryTitle());

            // The new item is appended at the end, with no new request to the server. With no list
            // (not come yet, or its request failed) there is nothing to append to; the next list
            // holds it.
            if (mClistInfoResultDatas == null) {
                return;
            }
            mClistInfoResultDatas.add(mClistInfoResultData);
            // Invalidating the data set makes the list redraw with the appended row.
            mClassifyAdapter.notifyDataSetInvalidated();
        }
    }
}
