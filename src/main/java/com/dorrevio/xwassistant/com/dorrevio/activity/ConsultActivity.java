/*
 * Shows one consultation order, fetched by the "orderId" intent extra, as a header of case details
 * above a list of history messages, and lets the user toggle a follow state for the patient, add a
 * reply, or close or recommend the order from a bottom popup. Each action posts a request with the
 * uid and token stored in the "share" preferences, parses the JSON reply with Gson on the response
 * callback, and passes the result to the handler as message what 0 (detail), 1 (recommend or
 * close) or 2 (follow). The handler then updates the views on the main thread. cdInfoData stays
 * null until a detail reply with orderStatus 1 arrives, and the follow and reply buttons do
 * nothing until then. Every request replaces the shared hintDialog loading dialog, and the handler
 * or the failure callback dismisses it.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.ConsultAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.CDInfoData;
import com.dorrevio.xwassistant.com.dorrevio.json.CDhistoryMessageData;
import com.dorrevio.xwassistant.com.dorrevio.json.ConsultDetailData;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.dorrevio.xwassistant.com.dorrevio.view.NoScrollGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

//咨询友主动发起咨询，打开的聊天页面
public class ConsultActivity extends BaseActivity {
    /**
     * Read again on every request for the "uid" and "token" values; an absent key is sent as an
     * empty string.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Inflated in onCreate and added as the list header in initView; its child views are looked up
     * only in initHeadView.
     */
    private View headView;
    private ImageView return_Image, moreImageView, portraitImageView;
    private TextView btn_otherTextView, btn_overTextView, but_attentionTextView, replyTextView, nameTextView;
    private ListView consult_infoListView;
    /**
     * Taken from the "orderId" intent extra and sent by the detail, recommend and close requests.
     */
    private String orderId;//订单ID
    /**
     * Set only by a detail reply with orderStatus 1; it supplies the patientId for the follow
     * request, the nid for replies and the history list that onActivityResult appends to.
     */
    private CDInfoData cdInfoData;
    /**
     * Built by moreOpenPopupWindow; dismissed by handler message 1 and by the failure callbacks of
     * recommend and close.
     */
    private PopupWindow popupWindow;
    private NoScrollGridView subjoin_imageGridView;
    /**
     * Each request method replaces this with a new loading dialog, so a dismiss always acts on the
     * most recent one.
     */
    private Dialog hintDialog;
    private ConsultAdapter consultAdapter;
    /**
     * Follow action sent by flagDoRequest, 1 or 2, chosen in the click listener from the follow
     * button's current label.
     */
    private int type = 1;

    /**
     * Matches the clicked view by identity against the four clickable views of the main layout.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == return_Image) {
                finish();
            } else if (v == moreImageView) {
                moreOpenPopupWindow(moreImageView);
            } else if (v == but_attentionTextView && cdInfoData != null) {
                // The button label is the only on-screen record of the follow state: a label equal
                // to consult_pop_char6 sends type 2, any other label sends type 1.
                if (!but_attentionTextView.getText().toString().equals(getResources().getString(R.string.consult_pop_char6))) {
                    type = 1;
                } else {
                    type = 2;
                }
                flagDoRequest();
            } else if (replyTextView == v && cdInfoData != null) {
                // Request code 0 is what onActivityResult checks for before appending the returned
                // message.
                Intent intent = new Intent(ConsultActivity.this, RedactActivity.class);
                intent.putExtra("nid", cdInfoData.getNid());
                startActivityForResult(intent, 0);
            }
        }
    };

    /**
     * Created on the main thread, so handleMessage runs there and may touch views even though the
     * replies are parsed on the response callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ConsultDetailData consultDetailData = (ConsultDetailData) msg.obj;
                // Only orderStatus 1 fills the screen; any other status shows the server message
                // and leaves cdInfoData as it was.
                if (consultDetailData.getData().getOrderStatus() == 1) {
                    cdInfoData = consultDetailData.getData();
                    // Must come before the setText calls below, because the header text views stay
                    // null until initHeadView looks them up.
                    initHeadView();
                    diseaseNameTextView.setText(cdInfoData.getDiseaseName());
                    lastHospitalTextView.setText(cdInfoData.getLastHospital());
                    lastJiuzhenTimeTextView.setText(TimeUtil.timeStamp2Date(cdInfoData.getLastJiuzhenTime()));
                    descriptionTextView.setText(cdInfoData.getDescription());
                    wantHelpTextView.setText(cdInfoData.getWantHelp());
                    ImageLoader.getInstance().displayImage(cdInfoData.getIcon(), portraitImageView);
                    nameTextView.setText(cdInfoData.getName());
                    // The adapter is built on the history list held by cdInfoData;
                    // onActivityResult appends to that same list taken from cdInfoData and then
                    // notifies this adapter.
                    consultAdapter = new ConsultAdapter(ConsultActivity.this, cdInfoData.getHistoryMessage());
                    consult_infoListView.setAdapter(consultAdapter);
                    // isFollow 1 gives the followed look with the consult_pop_char6 label; any
                    // other value gives the default look, so the next click picks the right type.
                    if (cdInfoData.getIsFollow() == 1) {
                        but_attentionTextView.setBackgroundResource(R.drawable.consult_but_bg_on);
                        but_attentionTextView.setText(getResources().getString(R.string.consult_pop_char6));
                        but_attentionTextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                    } else {
                        but_attentionTextView.setBackgroundResource(R.drawable.consult_but_bg);
                        but_attentionTextView.setText(getResources().getString(R.string.consult_char1));
                        but_attentionTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    Util.hintDialog(ConsultActivity.this, consultDetailData.getMessage());
                }
                // Dismissed for both outcomes, after any message dialog has been shown.
                hintDialog.dismiss();
            } else if (msg.what == 1) {
                hintDialog.dismiss();
                // Recommend and close both come from the popup and both arrive as message 1, so
                // the popup is closed whatever the outcome.
                popupWindow.dismiss();
                EditStateData editStateData = (EditStateData) msg.obj;
                if (editStateData.getData().getOrderStatus() == 1) {
                    // On success the server message is shown in an edit hint window anchored on
                    // nameTextView; otherwise it appears in a plain hint dialog.
                    Util.editHintWindow(ConsultActivity.this, editStateData.getMessage(), nameTextView);
                } else {
                    Util.hintDialog(ConsultActivity.this, editStateData.getMessage());
                }
            } else if (msg.what == 2) {
                hintDialog.dismiss();
                EditStateData editStateData = (EditStateData) msg.obj;
                // flagStatus 1 flips the button between its two looks by reading its current
                // label; any other value leaves it unchanged and shows the server message.
                if (editStateData.getData().getFlagStatus() == 1) {
                    if (!but_attentionTextView.getText().toString().equals(getResources().getString(R.string.consult_pop_char6))) {
                        but_attentionTextView.setBackgroundResource(R.drawable.consult_but_bg_on);
                        but_attentionTextView.setText(getResources().getString(R.string.consult_pop_char6));
                        but_attentionTextView.setTextColor(getResources().getColor(R.color.fout_gray02));
                    } else {
                        but_attentionTextView.setBackgroundResource(R.drawable.consult_but_bg);
                        but_attentionTextView.setText(getResources().getString(R.string.consult_char1));
                        but_attentionTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    Util.hintDialog(ConsultActivity.this, editStateData.getMessage());
                }
            }
        }
    };

    /**
     * Header text views, null until initHeadView runs on the first successful detail reply.
     */
    private TextView diseaseNameTextView, lastHospitalTextView, lastJiuzhenTimeTextView, descriptionTextView, wantHelpTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        // Inflated with no parent so it can be added later as a list header.
        headView = LayoutInflater.from(ConsultActivity.this).inflate(R.layout.view_consult_head, null);
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    private void initView() {
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        consult_infoListView = (ListView) findViewById(R.id.consult_info);
        return_Image = (ImageView) findViewById(R.id.return_);
        moreImageView = (ImageView) findViewById(R.id.more);
        but_attentionTextView = (TextView) findViewById(R.id.but_attention);
        replyTextView = (TextView) findViewById(R.id.reply);
        portraitImageView = (ImageView) findViewById(R.id.portrait);
        nameTextView = (TextView) findViewById(R.id.name);
        // The request is sent before the header is added, but its reply is handled through the
        // main-thread handler, which cannot run until initView and onCreate have returned.
        consultDetailRequest();
        // The header is added before any adapter exists; the adapter is set only when the detail
        // reply arrives.
        consult_infoListView.addHeaderView(headView);

        return_Image.setOnClickListener(onClickListener);
        moreImageView.setOnClickListener(onClickListener);
        but_attentionTextView.setOnClickListener(onClickListener);
        replyTextView.setOnClickListener(onClickListener);
    }


    private void initHeadView() {
        subjoin_imageGridView = (NoScrollGridView) headView.findViewById(R.id.subjoin_image);
        diseaseNameTextView = (TextView) headView.findViewById(R.id.diseaseName);
        lastHospitalTextView = (TextView) headView.findViewById(R.id.lastHospital);
        lastJiuzhenTimeTextView = (TextView) headView.findViewById(R.id.lastJiuzhenTime);
        descriptionTextView = (TextView) headView.findViewById(R.id.description);
        wantHelpTextView = (TextView) headView.findViewById(R.id.wantHelp);
    }

    /*更多*/
    private void moreOpenPopupWindow(final View views) {
        // A new popup is built only when none exists or the last one is no longer showing, so a
        // tap while it is open does not stack a second one.
        if (popupWindow == null || !popupWindow.isShowing()) {//判断popupWindow是否为null或是不显示的状态
            View view = LayoutInflater.from(ConsultActivity.this).inflate(R.layout.popup_consult_more, null);
            btn_otherTextView = (TextView) view.findViewById(R.id.btn_other);
            btn_overTextView = (TextView) view.findViewById(R.id.btn_over);

            btn_overTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the order; the reply is handled as message 1.
                    closeRequest();
                }
            });

            btn_otherTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recommends the order; the reply is also handled as message 1.
                    recommendRequest();
                }
            });

            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置上面View的大小
            // A background drawable, together with focus and outside touch, lets a tap outside the
            // popup or the back key dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);//设置它的样式

            // Shown at the bottom of the window that holds the more button.
            popupWindow.showAtLocation(views, Gravity.BOTTOM, 0, 0);//设置显示的位置
            // Every dismissal, whether by tap, back key or handler, brings the window back to full
            // opacity after the 0.5 dimming set below.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //popupWindow 消失后，界面的透明度恢复成原来的样子
                    setBackgroundAlpha(1f);
                }
            });
            // 设置界面透明
            setBackgroundAlpha(0.5f);
        }
    }

    /**
     * Changes the alpha of the whole activity window: 1f is fully opaque and 0.5f is half
     * transparent.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = bgAlpha;
        getWindow().setAttributes(params);
    }

    /*收藏*/
    private void flagDoRequest() {
        // Only reached from the click listener when cdInfoData is non-null, so getPatientId is
        // safe here.
        RequestParams requestParams = new RequestParams();
        requestParams.put("patientId", cdInfoData.getPatientId());
        requestParams.put("type", type);
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(ConsultActivity.this, getResources().getString(R.string.char4));
        // The reply is parsed as EditStateData and handled as message 2.
        RestClientUtil.post(Config.FLAG_DO, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String json = new String(bytes);
                Gson gson = new Gson();
                Log.e("this", "-----------------------------------" + json);
                EditStateData editStateData = gson.fromJson(json, EditStateData.class);
                handler.obtainMessage(2, editStateData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the follow button keeps its current look, so the label still matches
                // the last confirmed state.
                hintDialog.dismiss();
                Util.hintDialog(ConsultActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /*问诊详情*/
    private void consultDetailRequest() {
        // Called once from initView; its reply fills the header, the list and the follow button.
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(ConsultActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ZIXUN_DETAIL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                Log.e("this", "-----------------------------------" + json);
                ConsultDetailData consultDetailData = gson.fromJson(json, ConsultDetailData.class);
                // Message 0 carries the whole ConsultDetailData, so the handler can also show its
                // message on a non-success status.
                handler.obtainMessage(0, consultDetailData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(ConsultActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /*转诊推荐*/
    private void recommendRequest() {
        // Sends the same order and user fields as closeRequest but to the recommend endpoint.
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(ConsultActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ZIXUN_RECOMMEND, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                Log.e("this", "-----------------------------------" + json);
                EditStateData editStateData = gson.fromJson(json, EditStateData.class);
                handler.obtainMessage(1, editStateData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                // The popup that started the request is closed on failure as well, matching the
                // success path.
                popupWindow.dismiss();
                Util.hintDialog(ConsultActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /*关闭订单*/
    private void closeRequest() {
        // Posts the order to the close endpoint; the screen stays open and only the server message
        // is shown.
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(ConsultActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ZIXUN_CLOSE, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                Log.e("this", "-----------------------------------" + json);
                EditStateData editStateData = gson.fromJson(json, EditStateData.class);
                // Same message code as recommend, so the handler treats both replies the same way.
                handler.obtainMessage(1, editStateData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                popupWindow.dismiss();
                Util.hintDialog(ConsultActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the reply screen, and result code 1 means it returned a new message in
        // the "cDhistoryMessageData" extra; the message is appended to the end of the history and
        // the list is refreshed.
        if (requestCode == 0 && resultCode == 1) {
            CDhistoryMessageData cDhistoryMessageData = (CDhistoryMessageData) data.getSerializableExtra("cDhistoryMessageData");
            cdInfoData.getHistoryMessage().add(cDhistoryMessageData);
            consultAdapter.notifyDataSetChanged();
        }
    }

}
