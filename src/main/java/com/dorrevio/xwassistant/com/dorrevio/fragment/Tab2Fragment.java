/*
 * Requests the patient list for the stored user and shows it as one group in an expandable list,
 * opening PatientInfoActivity for a tapped patient. initView starts patientListRequest, which
 * posts uid and token from the "share" preferences to Config.PATIENT_LIST behind a loading dialog.
 * The reply is parsed with Gson and passed to handler, which rebuilds parentList, dataset and the
 * adapter on status 1 or shows a hint dialog otherwise. The click listener reads the same
 * parentList and dataset the adapter was built from.
 */
package com.dorrevio.xwassistant.com.dorrevio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.PatientInfoActivity;
import com.dorrevio.xwassistant.com.dorrevio.adapter.Tab2ExpandableListViewAdapter;
import com.dorrevio.xwassistant.com.dorrevio.json.PatientListData;
import com.dorrevio.xwassistant.com.dorrevio.json.PatientListResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.dorrevio.xwassistant.com.dorrevio.view.QExListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class Tab2Fragment extends Fragment {
    private View view;
    private View headerView;
    private QExListView home_expandableListView;
    /**
     * Maps a group label to its rows; the click listener finds rows here by the label at
     * parentList[groupPosition].
     */
    private Map<String, List<PatientListResultData>> dataset = new HashMap<>();
    /**
     * handler clears this and adds exactly one label, so the only group position is 0.
     */
    private List<String> parentList = new ArrayList<>();
    /**
     * One list object, cleared and refilled on each reply instead of replaced, and dataset keeps a
     * reference to it.
     */
    private List<PatientListResultData> childrenList1 = new ArrayList<>();
    private List<PatientListResultData> patientListResultDatas;
    private Tab2ExpandableListViewAdapter tab2ExpandableListViewAdapter;
    private SharedPreferences sharedPreferences;
    /**
     * Loading dialog shown while the request runs; it is dismissed from the response callbacks and
     * from handler.
     */
    private Dialog hintDialog;

    public Tab2Fragment() {

    }

    /**
     * The list work happens here. Message 0 carries the parsed PatientListData.
     */
    private Handler handler = new Handler() {
        // Built in a field initializer, the Handler is bound to the looper of the thread that
        // constructs the fragment, so this runs there and may touch views; any what other than 0
        // is ignored.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                hintDialog.dismiss();
                PatientListData patientListData = (PatientListData) msg
                        .obj;
                int patientStatus = patientListData.getData()
                        .getPatientStatus();
                // This label is both the group title and the key into dataset, so the two must
                // stay the same string. A view created again gets a new reply, so the lists start
                // empty each time.
                parentList.clear();
                childrenList1.clear();
                parentList.add("未分组患者");
                if (patientStatus == 1) {
                    patientListResultDatas = patientListData.getData().getResult();
                    // A null or empty result shows the no-patients hint and installs no new
                    // adapter.
                    if (patientListResultDatas != null && patientListResultDatas.size() > 0) {
                        // Example: three patients in result give childrenList1 three rows under
                        // the one label, and a tap on group 0, child 2 opens the third.
                        for (int i = 0; i < patientListResultDatas.size(); i++) {
                            Log.e("this"," ================================== "+patientListResultDatas.size());
                            childrenList1.add(patientListData.getData().getResult().get(i));
                        }
                        dataset.put(parentList.get(0), childrenList1);
                        tab2ExpandableListViewAdapter = new Tab2ExpandableListViewAdapter(getContext(), dataset, parentList);
                        home_expandableListView.setAdapter(tab2ExpandableListViewAdapter);
                    }else {
                        Util.hintDialog(getContext(),"您还没有关注的患者！");
                    }
                } else {
                    Util.hintDialog(getContext(), patientListData.getMessage());
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab2, null);
        headerView = inflater.inflate(R.layout.tab2_seach_head, null);
        initView();
        return view;
    }

    private void initView() {
        sharedPreferences = getContext().getSharedPreferences("share", Context.MODE_PRIVATE);
        home_expandableListView = (QExListView) view.findViewById(R.id.home_expandableListView);
        // The reply comes through later callbacks, so the header added next is in place before
        // handler calls setAdapter.
        patientListRequest();
        home_expandableListView.addHeaderView(headerView);
        home_expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getContext(), PatientInfoActivity.class);
                // groupPosition selects the label that keys dataset, and childPosition selects the
                // row whose patientId goes to the detail screen.
                intent.putExtra("patientId", dataset.get(parentList.get(groupPosition)).get(childPosition).getPatientId());
                getContext().startActivity(intent);
                return true;
            }
        });

    }

    /**
     * 关注患者列表数据
     */
    private void patientListRequest() {
        RequestParams requestParams = new RequestParams();
        // A missing uid or token is sent as an empty string; the request still goes out.
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));
        requestParams.put("gid", "");
        // Created before posting so both callbacks can dismiss it.
        hintDialog = Util.createLoadingDialog(getContext(), getResources().getString(R.string.char4));
        RestClientUtil.post(Config.PATIENT_LIST, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String patientListJson = new String(responseBody);
                Gson gson = new Gson();
                Log.e("this", "=================================================" + patientListJson);
                hintDialog.dismiss();
                // Gson fills PatientListData fields by matching JSON key names; a body that is not
                // valid JSON makes fromJson throw.
                PatientListData patientListData = gson.fromJson(patientListJson, PatientListData.class);
                // The parsed result is passed to handler as what 0, which fills the list.
                handler.obtainMessage(0, patientListData).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hintDialog.dismiss();
                // Reached on an HTTP error status or a transport failure; the list keeps whatever
                // adapter it already had.
                Util.hintDialog(getContext(), getResources().getString(R.string.request_failed));
            }
        });
    }
}
