/*
 * Shows one day's order records in a list whose header carries the date, the weekday and buttons
 * that step to other days. The header's date text drives every query. Each request builds its
 * start and end timestamps from that text and posts them with the stored uid and token. The parsed
 * reply then goes to a main-thread handler that fills the list. Every change of the date text is
 * followed by a new request, which keeps the list and the header in step.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.HistoryListAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.OrderMyData;
import com.dorrevio.xwassistant.com.dorrevio.json.OrderMyResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class HistoryRecordActivity extends BaseActivity {

    private ListView list_itemListView;
    private View hisRecordHeaderView;
    private ImageView befdayImageView, latdayImageView;
    private ImageView return_ImageView;
    private TextView weekTextView, timeTextView;

    private Dialog hintDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Page index sent with each request. A value of 0 makes the handler rebuild the list from the
     * reply, while a positive value makes it append to the list.
     */
    private int pageId = 0;
    /**
     * Backing list shared with the adapter. For pages above 0 it must be the same object the
     * adapter holds, because appending to it and then calling notifyDataSetChanged is how the view
     * is updated.
     */
    private List<OrderMyResultData> orderMyResultDatas = new ArrayList<OrderMyResultData>();
    private HistoryListAdapter historyListAdapter;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);

        // Inflated with no parent so that it can be handed to the ListView as a header rather than
        // attached to the layout.
        hisRecordHeaderView = LayoutInflater.from(this).inflate(R.layout.view_hisrecord_header, null);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        // "share" is the same preferences file that the login screen writes the uid and token
        // into.
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);

        return_ImageView = (ImageView) findViewById(R.id.return_);
        list_itemListView = (ListView) findViewById(R.id.list_item);

        initHeaderView();
        // The header is added before any adapter is set, since older ListView versions reject
        // addHeaderView after setAdapter. Here the adapter is only set when the first reply
        // arrives.
        list_itemListView.addHeaderView(hisRecordHeaderView);

        return_ImageView.setOnClickListener(onClickListener);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initHeaderView() {
        befdayImageView = (ImageView) hisRecordHeaderView.findViewById(R.id.befday);
        latdayImageView = (ImageView) hisRecordHeaderView.findViewById(R.id.latday);
        weekTextView = (TextView) hisRecordHeaderView.findViewById(R.id.week);
        timeTextView = (TextView) hisRecordHeaderView.findViewById(R.id.time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date text must stay in yyyy-MM-dd form, because the request appends a time to it and
        // the day buttons read it back.
        timeTextView.setText(sdf.format(new Date()));//get yyyy-MM-dd
        weekTextView.setText(new SimpleDateFormat("EEE", java.util.Locale.CHINA).format(new Date()));//周一..周日
        // Loads the current day's records as soon as the header fields exist. The reply comes back
        // asynchronously, after the header has been added to the list.
        orderMyRequest();

        befdayImageView.setOnClickListener(headerButOnClick);
        latdayImageView.setOnClickListener(headerButOnClick);
    }

    private View.OnClickListener headerButOnClick = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onClick(View v) {
            // Both the date and weekday texts are rewritten from their current values through the
            // Util helpers, and then the records for the new date text are fetched. Each tap
            // starts its own request and its own loading dialog.
            if(v == befdayImageView){
                timeTextView.setText(Util.getBeforeDay(timeTextView.getText().toString().trim()));
                weekTextView.setText(Util.getBeforeWeek(weekTextView.getText().toString().trim()));
                orderMyRequest();
            }else if(v == latdayImageView){
                timeTextView.setText(Util.getLaterDay(timeTextView.getText().toString().trim()));
                weekTextView.setText(Util.getLaterWeek(weekTextView.getText().toString().trim()));
                orderMyRequest();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void orderMyRequest(){
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid",""));
        params.put("token", sharedPreferences.getString("token", ""));

        // For a header reading D, the range runs from "D 00:00:00" to "D 23:59:59", each converted
        // by TimeUtil.date2TimeStamp, so the whole day is covered.
        params.put("startTime", TimeUtil.date2TimeStamp(timeTextView.getText().toString().trim()+" 00:00:00"));
        params.put("endTime", TimeUtil.date2TimeStamp(timeTextView.getText().toString().trim()+" 23:59:59"));
        params.put("pageId",pageId);

        // This loading dialog is dismissed in the handler when message 0 arrives, or on failure.
        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.ORDER_MY, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The bytes are decoded with the platform default charset before Gson parses them
                // into OrderMyData.
                String info = new String(bytes);
                Gson gson = new Gson();
                OrderMyData orderMyData = gson.fromJson(info, OrderMyData.class);
                // Hands the parsed reply to the handler under code 0, the only code the handler
                // acts on.
                handler.obtainMessage(0, orderMyData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                //更新失败
                hintDialog.dismiss();
                Util.hintDialog(HistoryRecordActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == return_ImageView) {
                finish();
            }
        }
    };
    /**
     * Created as a field while the activity is built, so it is bound to the main thread's looper
     * and the list and dialog updates run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                hintDialog.dismiss();
                OrderMyData orderMyData = (OrderMyData) msg.obj;
                    // Order status 1 means the result can be shown; any other value shows the
                    // server's message instead.
                    if(orderMyData.getData().getOrderStatus() == 1){
                        if(pageId == 0){
                            // The first page replaces the backing list, and a new adapter is built
                            // on it.
                            orderMyResultDatas = orderMyData.getData().getResult();
                            historyListAdapter = new HistoryListAdapter(HistoryRecordActivity.this, orderMyResultDatas);
                            list_itemListView.setAdapter(historyListAdapter);
                        }else if(pageId > 0){
                            // An empty later page leaves the list as it is.
                            if(orderMyData.getData().getResult().size() > 0){
                                orderMyResultDatas.addAll(orderMyData.getData().getResult());
                                historyListAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        Util.hintDialog(HistoryRecordActivity.this, orderMyData.getMessage());
                    }

            }
        }
    };
}
