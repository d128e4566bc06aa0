/*
 * Shows a patient's case history in two alternative list views, filtered by a group and a sub-item
 * chosen in the first list's header. Startup posts a request for the group list; its response,
 * passed through the handler, stores the groups and immediately requests the case list for the
 * current tid. Each case-list response builds fresh adapters for both lists over the same result
 * list. The header buttons and the drop-down popup only change type, tLresultSubDatas and tid and
 * then re-request cases, so they depend on the group list having loaded first.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.DisHisSelectAdapter;
import com.dorrevio.xwassistant.com.dorrevio.adapter.DisHistoryView1Adapter;
import com.dorrevio.xwassistant.com.dorrevio.adapter.DisHistoryView2Adapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.CaseListData;
import com.dorrevio.xwassistant.com.dorrevio.json.CaseListResultData;
import com.dorrevio.xwassistant.com.dorrevio.json.TLresultSubData;
import com.dorrevio.xwassistant.com.dorrevio.json.TermListData;
import com.dorrevio.xwassistant.com.dorrevio.json.TermListResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 跳转 选择就诊
 */
public class DisHistoryActivity extends BaseActivity {


    /**
     * Case list shown through DisHistoryView1Adapter; only one of the two lists is visible at a
     * time, swapped by the exchange buttons.
     */
    private ListView dishistory_listView; //listview1

    /**
     * Case list shown through DisHistoryView2Adapter, built from the same caseListResultDatas as
     * the first list.
     */
    private ListView dishistory2_listView;//listview2

    private ImageView return_ImageView;//返回

    /**
     * 将header 单独作为一个view 设置到listview里面
     */
    private View dis1HeaderView;  //第一个listview 的头部

    private TextView but1TextView, but2TextView, but3TextView; //按钮
    private ImageView exchange1ImageView,exchange2ImageView; //按钮切换按钮

    private RelativeLayout selectRelativeLayout; //查看其他就诊按钮
    private ImageView iconImageView;  //查看其他按钮的图标
    private TextView show_selectTextView; //查看其他按钮显示文字

    private View dis2HeaderView;  //第二个listview 的头部


    private PopupWindow selectPopWindow;

    private SharedPreferences sharedPreferences;

    /**
     * Filled only by a successful group-list response; header clicks index into it by type, so it
     * must hold at least type + 1 entries.
     */
    private List<TermListResultData> termListResultDatas; // 科室列表

    /**
     * Sub-items of the selected group; feeds the popup adapter and the tid lookup on popup item
     * clicks.
     */
    private List<TLresultSubData> tLresultSubDatas;//子列表

    private List<CaseListResultData> caseListResultDatas; //病例pojo

    /**
     * Replaced by each request method and dismissed by that request's response path, so it always
     * refers to the most recently created loading dialog.
     */
    private Dialog hintDialog; //加载提示框

    private String patientId;//患者id

    /**
     * Sent as the tid filter of every case-list request; stays empty for the first request and for
     * the first header button.
     */
    private String tid = ""; //科室id

    private DisHistoryView1Adapter disHistoryView1Adapter;

    private DisHistoryView2Adapter disHistoryView2Adapter;

    /**
     * Index into termListResultDatas chosen by the header buttons: 0, 1 or 2.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishistory);
        // Sent unchanged with every case-list request; it is null if the launching intent carries
        // no "patientId" extra.
        patientId=getIntent().getStringExtra("patientId");
        // Both headers are inflated here, before initView, because initHeaderView and
        // initViewHeader2 look up their child views inside them.
        dis1HeaderView = LayoutInflater.from(this).inflate(R.layout.view_dis1_header, null);
        dis2HeaderView = LayoutInflater.from(this).inflate(R.layout.view_dis2_header, null);
        initView();

    }

    private void initView() {
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);

        dishistory_listView = (ListView) findViewById(R.id.dishistory_list);
        dishistory2_listView = (ListView) findViewById(R.id.dishistory2_list);

        return_ImageView = (ImageView) findViewById(R.id.return_);

        // The request runs asynchronously and its result is delivered through the handler on the
        // main thread, so header setup below still completes before any response is handled.
        termListRequest();

        initHeaderView();
        initViewHeader2();

        // Headers are attached now, while neither list has an adapter; adapters are set later in
        // the handler.
        dishistory_listView.addHeaderView(dis1HeaderView);
        dishistory2_listView.addHeaderView(dis2HeaderView);

        return_ImageView.setOnClickListener(onClickListener);
    }

    private void initHeaderView() {
        but1TextView = (TextView) dis1HeaderView.findViewById(R.id.but1);
        but2TextView = (TextView) dis1HeaderView.findViewById(R.id.but2);
        but3TextView = (TextView) dis1HeaderView.findViewById(R.id.but3);

        exchange1ImageView= (ImageView) dis1HeaderView.findViewById(R.id.exchange);

        selectRelativeLayout = (RelativeLayout) dis1HeaderView.findViewById(R.id.select);

        iconImageView = (ImageView) dis1HeaderView.findViewById(R.id.icon);
        show_selectTextView = (TextView) dis1HeaderView.findViewById(R.id.show_select);


        // All five header controls share one listener, which tells them apart by comparing the
        // clicked view.
        but1TextView.setOnClickListener(headerButOnClick);
        but2TextView.setOnClickListener(headerButOnClick);
        but3TextView.setOnClickListener(headerButOnClick);

        selectRelativeLayout.setOnClickListener(headerButOnClick);
        exchange1ImageView.setOnClickListener(headerButOnClick);
    }

    private void initViewHeader2(){
        exchange2ImageView= (ImageView)dis2HeaderView.findViewById(R.id.exchange);

        exchange2ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse of the first header's exchange button: hides the second list and shows
                // the first again.
                dishistory2_listView.setVisibility(View.GONE);
                dishistory_listView.setVisibility(View.VISIBLE);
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
     * header 按钮点击事件
     */
    private View.OnClickListener headerButOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == but1TextView) {
                type = 0;
                // The first group always uses an empty tid, so its case request carries no
                // sub-item filter.
                tLresultSubDatas = termListResultDatas.get(type).getResultSub();
                tid="";
                caseListRequest();

                // The selected button gets the white text and the dis1_header_but1 background; the
                // other two are reset to the gray style.
                but1TextView.setTextColor(getResources().getColor(R.color.white));
                but1TextView.setBackgroundResource(R.drawable.dis1_header_but1);

                but2TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                but2TextView.setBackgroundResource(R.drawable.dis1_header_but2);

                but3TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                but3TextView.setBackgroundResource(R.drawable.dis1_header_but2);
            } else if (v == but2TextView) {
                type = 1;
                tLresultSubDatas = termListResultDatas.get(type).getResultSub();

                // The first sub-item becomes the default filter; for example, sub-items with tids
                // "12" and "15" give tid "12", while an empty sub-list gives "999".
                if (tLresultSubDatas.size() > 0) {
                    tid = tLresultSubDatas.get(0).getSubTid();
                } else {
                    tid = "999";
                }

                caseListRequest();

                but2TextView.setTextColor(getResources().getColor(R.color.white));
                but2TextView.setBackgroundResource(R.drawable.dis1_header_but1);

                but1TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                but1TextView.setBackgroundResource(R.drawable.dis1_header_but2);

                but3TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                but3TextView.setBackgroundResource(R.drawable.dis1_header_but2);
            } else if (v == but3TextView) {

                type = 2;
                tLresultSubDatas = termListResultDatas.get(type).getResultSub();

                // Same default rule as the second button, applied to group index 2.
                if (tLresultSubDatas.size() > 0) {
                    tid = tLresultSubDatas.get(0).getSubTid();
                } else {
                    tid = "999";
                }

                caseListRequest();

                but3TextView.setTextColor(getResources().getColor(R.color.white));
                but3TextView.setBackgroundResource(R.drawable.dis1_header_but1);
                but2TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                but2TextView.setBackgroundResource(R.drawable.dis1_header_but2);
                but1TextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                but1TextView.setBackgroundResource(R.drawable.dis1_header_but2);
            }else if (selectRelativeLayout == v) {
                // The icon switches to triangle_2 while the popup is open; the popup's dismiss
                // listener switches it back to triangle_1.
                iconImageView.setImageResource(R.drawable.triangle_2);
                showSelectPop();
            }else if (exchange1ImageView==v){
                    dishistory2_listView.setVisibility(View.VISIBLE);
                    dishistory_listView.setVisibility(View.GONE);
            }

        }
    };

    private void showSelectPop() {
        // A new popup is built only when none exists or the previous one is closed, so repeated
        // taps while it is open do nothing.
        if (selectPopWindow == null || !selectPopWindow.isShowing()) {
            View view = LayoutInflater.from(DisHistoryActivity.this).inflate(R.layout.pop_dis_select, null);
            ListView select_listView = (ListView) view.findViewById(R.id.select_list);

            // The adapter takes tLresultSubDatas as it is at this moment, so the popup lists the
            // sub-items of the currently selected group.
            DisHisSelectAdapter adapter = new DisHisSelectAdapter(DisHistoryActivity.this, tLresultSubDatas);
            select_listView.setAdapter(adapter);

            select_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView textView = (TextView) view.findViewById(R.id.context);
                    // The header label is updated before the lookup, so it shows the picked text
                    // even when no sub-item matches it.
                    show_selectTextView.setText(textView.getText().toString());
                    for (int i = 0; i < tLresultSubDatas.size(); i++) {
                        // The sub-item is found by comparing its name with the clicked row's text,
                        // and the first match wins; if none matches, tid stays as it was and no
                        // new request is sent.
                        if (tLresultSubDatas.get(i).getSubName().equals(textView.getText().toString())) {
                            tid = tLresultSubDatas.get(i).getSubTid();
                            caseListRequest();
                            break;
                        }
                    }

                    // The popup is dismissed whether or not a match was found, which also fires
                    // the dismiss listener that restores the icon.
                    selectPopWindow.dismiss();
                }
            });


            selectPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable is set because, on older platforms, a PopupWindow without one
            // does not react to outside touches or the back key.
            selectPopWindow.setBackgroundDrawable(new BitmapDrawable());
            selectPopWindow.setFocusable(true);
            // 设置允许在外点击消失
            selectPopWindow.setOutsideTouchable(true);
            // Opens the popup directly under the select control, 5 pixels lower.
            selectPopWindow.showAsDropDown(selectRelativeLayout, 0, 5);
            // 监听关闭
            selectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iconImageView.setImageResource(R.drawable.triangle_1);
                }
            });
        }
    }

    /**
     * 科室列表请求
     */
    private void termListRequest() {
        RequestParams params = new RequestParams();
        // The stored uid and token are sent as given, with empty strings as defaults when they
        // were never saved.
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));

        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));


        RestClientUtil.post(Config.TERM_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is parsed on the callback and the result is handed to the handler with
                // what = 0, which does the UI work.
                String data = new String(bytes);
                Gson gson = new Gson();
                TermListData termListData = gson.fromJson(data, TermListData.class);
                handler.obtainMessage(0, termListData).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the handler is never reached, so this callback closes the loading
                // dialog and shows the failure hint itself.
                hintDialog.dismiss();
                Util.hintDialog(DisHistoryActivity.this, getResources().getString(R.string.request_failed));
            }
        });

    }



    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what = 0 carries a group-list result and what = 1 carries a case-list result; each
            // branch first closes the loading dialog.
            if (msg.what == 0) {
                hintDialog.dismiss();
                TermListData termListData = (TermListData) msg.obj;
                if (termListData.getData().getState() == 1) {
                    termListResultDatas = termListData.getData().getResult();
                    // The first group's sub-items become the default selection, matching the first
                    // header button's initial look, and tid is still empty for this first case
                    // request.
                    tLresultSubDatas = termListResultDatas.get(0).getResultSub();

                    // Chains the first case request after the group list arrives, so the lists
                    // fill without any user action.
                    caseListRequest();


                } else {
                    Util.hintDialog(DisHistoryActivity.this, termListData.getMessage());
                }
            } else if (msg.what == 1) {
                hintDialog.dismiss();
                CaseListData caseListData = (CaseListData) msg.obj;
                if (caseListData.getData().getState() == 1) {
                    // Both adapters are rebuilt for every response rather than updated, and both
                    // wrap this same list object.
                    caseListResultDatas = caseListData.getData().getResult();

                    disHistoryView1Adapter=new DisHistoryView1Adapter(DisHistoryActivity.this,caseListResultDatas);
                    dishistory_listView.setAdapter(disHistoryView1Adapter);

                    disHistoryView2Adapter=new DisHistoryView2Adapter(DisHistoryActivity.this,caseListResultDatas);
                    dishistory2_listView.setAdapter(disHistoryView2Adapter);

                } else {
                    Util.hintDialog(DisHistoryActivity.this, caseListData.getMessage());
                }
            }

        }
    };

    /**
     * 病例列表请求
     */
    private void caseListRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));
        params.put("patientId", patientId);
        // tid is read at call time, so callers must set it before calling this method.
        params.put("tid", tid);

        // Each request shows its own loading dialog and stores it in hintDialog, which the
        // handler's what = 1 branch later dismisses.
        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.CASE_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Gson gson = new Gson();
                Log.e("this", "======================" + data);
                CaseListData caseListData = gson.fromJson(data, CaseListData.class);

                // Delivered as what = 1 so the handler's case-list branch updates the list views
                // on the main thread.
                handler.obtainMessage(1, caseListData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(DisHistoryActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 病例详情
     */
    private void caseVisitListRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));
        // Unlike the case-list request, this one sends no tid filter.
        params.put("patientId", patientId);

        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));


        RestClientUtil.post(Config.CASE_VISIT_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Gson gson = new Gson();
                Log.e("this", "--------------------" + data);
                // The success path only logs the raw body and closes the dialog; nothing is parsed
                // or shown from this response.
                hintDialog.dismiss();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(DisHistoryActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }


}
