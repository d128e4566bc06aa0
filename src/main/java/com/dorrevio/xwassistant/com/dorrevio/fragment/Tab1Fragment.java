/*
 * Shows a paged list of orders, filtered by a type sent to the server, under a header with three
 * filter buttons and three order counts. list() posts the user's uid and token with the current
 * type and page. Its JSON reply is parsed in the response callback and handed to handler as
 * message 0, which replaces or extends the shown rows, binds the header and closes the loading
 * dialog and the refresh indicator. Pulling up at the list end asks for the next page; a filter
 * button resets page to 0, clears the rows and asks again. type, page, orderListInfoData and
 * orderListResultDatas are shared by all these paths, so each reply is read against the page value
 * current when it arrives.
 */
package com.dorrevio.xwassistant.com.dorrevio.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.AgendaAdapter;
import com.dorrevio.xwassistant.com.dorrevio.json.OrderListData;
import com.dorrevio.xwassistant.com.dorrevio.json.OrderListInfoData;
import com.dorrevio.xwassistant.com.dorrevio.json.OrderListResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class Tab1Fragment extends Fragment {

    private PullToRefreshListView listView;
    private View view;
    private View headerView;

    private LinearLayout all_but_LinearLayout;
    private LinearLayout appoint_but_LinearLayout;
    private LinearLayout advisory_but_LinearLayout;

    /**
     * Sent as the type parameter: the empty string for all orders, "1" and "2" for the other two
     * buttons.
     */
    private String type = "";
    /**
     * Zero-based page sent as pageId; 0 means a fresh list, and higher values append to the rows
     * already shown.
     */
    private int page = 0;

    private ImageView all_bg_ImageView;
    private ImageView appoint_bg_ImageView;
    private ImageView advisory_bg_ImageView;

    private ImageView all_but_ico_ImageView;
    private ImageView appoint_but_ico_ImageView;
    private ImageView advisory_but_ico_ImageView;

    private TextView all_char_TextView;
    private TextView appoint_char_TextView;
    private TextView advisory_char_TextView;

    private TextView text1View;
    private TextView text2View;
    private TextView text3View;

    private SharedPreferences sharedPreferences;

    private Dialog hintDialog;

    private AgendaAdapter agendaAdapter;
    /**
     * Info from the last accepted page 0 reply; its result list is what the adapter shows and what
     * later pages append to, and its counts fill the header.
     */
    private OrderListInfoData orderListInfoData;
    private List<OrderListResultData> orderListResultDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab1, null);

        // The header is inflated on its own so it can be attached to the inner ListView below.
        headerView = inflater.inflate(R.layout.view_tab1_list_header, null);

        initView();

        return view;
    }

    private void initView() {
        sharedPreferences = getContext().getSharedPreferences("share", Context.MODE_PRIVATE);

        listView = (PullToRefreshListView) view.findViewById(R.id.list_item);
        // Only a pull at the list end refreshes, which serves as the paging trigger; the pull-down
        // callback is therefore left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The request is asynchronous, so its reply, and with it the first setAdapter, comes after
        // the header below has been added.
        list();

        listView.getRefreshableView().addHeaderView(headerView);

        listView.setOnRefreshListener(onRefreshListener2);
    }

    /**
     * Looks up the header's views and wires the three filter buttons. It runs from handler after
     * each non-empty reply, so the buttons have no listener until the first such reply arrives.
     */
    private void initListHeaderView() {
        all_but_LinearLayout = (LinearLayout) headerView.findViewById(R.id.all_but);
        appoint_but_LinearLayout = (LinearLayout) headerView.findViewById(R.id.appoint_but);
        advisory_but_LinearLayout = (LinearLayout) headerView.findViewById(R.id.advisory_but);

        text1View = (TextView) headerView.findViewById(R.id.text1);
        text2View = (TextView) headerView.findViewById(R.id.text2);
        text3View = (TextView) headerView.findViewById(R.id.text3);

        all_bg_ImageView = (ImageView) headerView.findViewById(R.id.all_bg);
        all_but_ico_ImageView = (ImageView) headerView.findViewById(R.id.all_but_ico);
        all_char_TextView = (TextView) headerView.findViewById(R.id.all_char);

        appoint_bg_ImageView = (ImageView) headerView.findViewById(R.id.appoint_bg);
        appoint_but_ico_ImageView = (ImageView) headerView.findViewById(R.id.appoint_but_ico);
        appoint_char_TextView = (TextView) headerView.findViewById(R.id.appoint_char);

        advisory_bg_ImageView = (ImageView) headerView.findViewById(R.id.advisory_bg);
        advisory_but_ico_ImageView = (ImageView) headerView.findViewById(R.id.advisory_but_ico);
        advisory_char_TextView = (TextView) headerView.findViewById(R.id.advisory_char);

        all_but_LinearLayout.setOnClickListener(onClickListener);
        appoint_but_LinearLayout.setOnClickListener(onClickListener);
        advisory_but_LinearLayout.setOnClickListener(onClickListener);
    }

    private void list() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));
        params.put("token", sharedPreferences.getString("token", ""));
        params.put("type", type);
        // pageId is the current page, which onPullUpToRefresh has already advanced when it asks
        // for the next chunk.
        params.put("pageId", page);

        // The loading dialog is kept in a field so that onFailure and the handler can dismiss it.
        hintDialog = Util.createLoadingDialog(getContext(), getResources().getString(R.string.char4));

        RestClientUtil.post(Config.LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                Log.e("this", "------------------------------------response:"+response);

                Gson gson = new Gson();
                OrderListData orderListData = gson.fromJson(response, OrderListData.class);

                // Message 0 carries the parsed OrderListData to handler, which does every list and
                // header update.
                handler.obtainMessage(0, orderListData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The page a failed pull-up asked for is asked for again by the next one.
                if (page > 0) page--;
                hintDialog.dismiss();
                listView.onRefreshComplete();
                Util.hintDialog(getContext(), getResources().getString(R.string.request_failed));
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Advance before requesting; onFailure steps page back, so the same page is asked for
            // again.
            page++;
            list();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch resets page to 0 and clears the shown rows in place, so the handler
            // takes the replace path. The request goes out first, and the buttons restyle while it
            // runs: the chosen one is highlighted and the other two are set plain.
            if (v == all_but_LinearLayout) {
                type = ""; //全部

                page = 0;
                if (orderListResultDatas != null) {
                    orderListResultDatas.clear();
                }

                list();

                all_bg_ImageView.setImageResource(R.drawable.but_bg_on);
                all_but_ico_ImageView.setImageResource(R.drawable.all_on);
                all_char_TextView.setTextColor(getResources().getColor(R.color.white));

                appoint_bg_ImageView.setImageResource(R.drawable.but_bg);
                appoint_but_ico_ImageView.setImageResource(R.drawable.reserve_1);
                appoint_char_TextView.setTextColor(getResources().getColor(R.color.fout_gray01));

                advisory_bg_ImageView.setImageResource(R.drawable.but_bg);
                advisory_but_ico_ImageView.setImageResource(R.drawable.consulting_1);
                advisory_char_TextView.setTextColor(getResources().getColor(R.color.fout_gray01));
            } else if (v == appoint_but_LinearLayout) {
                type = "1"; //预约

                page = 0;
                if (orderListResultDatas != null) {
                    orderListResultDatas.clear();
                }

                list();

                appoint_bg_ImageView.setImageResource(R.drawable.but_bg_on);
                appoint_but_ico_ImageView.setImageResource(R.drawable.reserve_2);
                appoint_char_TextView.setTextColor(getResources().getColor(R.color.white));

                all_bg_ImageView.setImageResource(R.drawable.but_bg);
                all_but_ico_ImageView.setImageResource(R.drawable.all);
                all_char_TextView.setTextColor(getResources().getColor(R.color.fout_gray01));

                advisory_bg_ImageView.setImageResource(R.drawable.but_bg);
                advisory_but_ico_ImageView.setImageResource(R.drawable.consulting_1);
                advisory_char_TextView.setTextColor(getResources().getColor(R.color.fout_gray01));
            } else if (v == advisory_but_LinearLayout) {
                type = "2"; //问诊

                page = 0;
                if (orderListResultDatas != null) {
                    orderListResultDatas.clear();
                }

                list();

                advisory_bg_ImageView.setImageResource(R.drawable.but_bg_on);
                advisory_but_ico_ImageView.setImageResource(R.drawable.consulting_2);
                advisory_char_TextView.setTextColor(getResources().getColor(R.color.white));

                appoint_bg_ImageView.setImageResource(R.drawable.but_bg);
                appoint_but_ico_ImageView.setImageResource(R.drawable.reserve_1);
                appoint_char_TextView.setTextColor(getResources().getColor(R.color.fout_gray01));

                all_bg_ImageView.setImageResource(R.drawable.but_bg);
                all_but_ico_ImageView.setImageResource(R.drawable.all);
                all_char_TextView.setTextColor(getResources().getColor(R.color.fout_gray01));
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                OrderListData orderListData = (OrderListData) msg.obj;

                // A null or empty result skips every update, including the header, and leaves page
                // where it is; only the dialog and the refresh indicator are closed below.
                if (orderListData.getData().getResult() != null && orderListData.getData().getResult().size() != 0) {
                    // Status 1 accepts the reply; any other status shows the server's message
                    // instead.
                    if (orderListData.getData().getOrderStatus() == 1) {
                        // Page 0 replaces the stored info wholesale; a later page appends its rows
                        // onto the list the field took from that info on the earlier pass.
                        if (page == 0) {
                            orderListInfoData = orderListData.getData();
                        } else {
                            orderListResultDatas.addAll(orderListData.getData().getResult());
                        }

                        // Example: a page 0 reply with 10 rows stores its info and shows those 10.
                        // A page 1 reply with 10 more appends them to that list, and the field is
                        // then read from the stored info again.
                        orderListResultDatas = orderListInfoData.getResult();

                        // A fresh adapter is built and set on every accepted reply, rather than
                        // notifying the old one.
                        agendaAdapter = new AgendaAdapter(getContext(), orderListResultDatas);
                        listView.setAdapter(agendaAdapter);
                    } else {
                        Util.hintDialog(getContext(), orderListData.getMessage());
                    }

                    initListHeaderView();

                    // The counts always come from the page-0 info. Appending "" makes setText
                    // receive a string rather than an int, which it would read as a resource id.
                    // Until a page 0 with status 1 has arrived there are no counts to show.
                    if (orderListInfoData != null) {
                        text1View.setText(orderListInfoData.getAllOrderNumber()+"");
                        text2View.setText(orderListInfoData.getBookOrderNumber()+"");
                        text3View.setText(orderListInfoData.getConsultionOrderNumber()+"");
                    }
                }

                // Runs for every message 0, with or without rows, so the loading dialog and the
                // pull indicator close after each successful reply.
                hintDialog.dismiss();
                listView.onRefreshComplete();
            }
        }
    };
}
