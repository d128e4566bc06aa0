/*
 * Shows one knowledge-base article whose id arrives in the launching Intent, and lets the user
 * edit or delete it from a drop-down menu. initView sends the detail request. Its network callback
 * turns the parsed JSON into a Message for the handler, which fills the four text views and only
 * then sends the category request, so the list the editor needs arrives after the article.
 * Deleting posts the article id and, on success, sets result code 1 carrying that id for the
 * caller. An edit screen that returns result code 2 sends back an edited article, which replaces
 * the fields on screen. Every request reads uid and token from the "share" preferences.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.ArticleDetailData;
import com.dorrevio.xwassistant.com.dorrevio.json.ArticleDetailInfoData;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistData;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistInfoResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 文章详情界面
 */

public class ArticleDetailActivity extends BaseActivity {

    private ImageView return_ImageView;//返回
    private ImageView moreImageView;//更多
    private RelativeLayout selectRelativeLayout;//选择布局
    private PopupWindow selectPopWindow;
    private TextView
            title_TextView,//标题
            nameTextView,//名字
            timeTextView,//时间
    contextTextView;//内容
    /**
     * Read once in onCreate and sent with both the detail and delete requests; after a successful
     * delete it is also put in the result Intent.
     */
    private String articleId;//文章Id
    /**
     * Loading dialog of whichever request started last; each request creates a new one, and its
     * handler branch or failure callback dismisses it.
     */
    private Dialog hintDialog;
    /**
     * Set from the detail reply and later replaced by the copy returned from the editor; it is the
     * object passed to the editor.
     */
    private ArticleDetailInfoData articleDetailInfoData;//文章详细信息
    /**
     * Category list from the second request; it stays null until that reply is handled, and it is
     * passed to the editor in whatever state it is in.
     */
    private List<MClistInfoResultData> mClistInfoResultDatas;
    /**
     * Source of the uid, token and departmentId values sent with each request.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        articleId = getIntent().getStringExtra("articleId");
        initView();
    }

    private void initView() {
        // Must be loaded before databaseViewRequest below, which reads uid and token from it.
        sharedPreferences = getSharedPreferences("share", Activity.MODE_PRIVATE);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        moreImageView = (ImageView) findViewById(R.id.more);
        selectRelativeLayout = (RelativeLayout) findViewById(R.id.select);
        title_TextView = (TextView) findViewById(R.id.title_);
        nameTextView = (TextView) findViewById(R.id.name);
        timeTextView = (TextView) findViewById(R.id.time);
        contextTextView = (TextView) findViewById(R.id.context);
        databaseViewRequest();//知识库详细查看请求

        return_ImageView.setOnClickListener(onClickListener);
        moreImageView.setOnClickListener(onClickListener);

    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views are matched by identity, because one listener serves both buttons.
            if (return_ImageView == v) {//返回
                ArticleDetailActivity.this.finish();
            } else if (moreImageView == v) {//更多
                showMoretPop();
            }
        }
    };

    /**
     * Message codes: 200 is the detail reply (the server status is used as the code), 0 is the
     * category list and 1 is the delete reply; any other code is a detail reply with another status.
     */
    private Handler handler = new Handler() {

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void handleMessage(Message msg) {
            // The category reply only stores the list for the editor; nothing on screen changes.
            if (msg.what == 0) {
                MClistData mClistData = (MClistData) msg.obj;
                mClistInfoResultDatas = mClistData.getData().getResult();
                hintDialog.dismiss();
            } else if (msg.what == 200) {
                ArticleDetailData articleDetailData = (ArticleDetailData) msg.obj;
                articleDetailInfoData = articleDetailData.getData();
                // A status 200 reply can still refuse the article; only databaseStatus 1 means the
                // data can be shown.
                if (articleDetailData.getData().getDatabaseStatus() == 1) {//验证成功
                    // The author goes to title_TextView and the title to nameTextView;
                    // onActivityResult repeats this same mapping, so keep the two in step.
                    title_TextView.setText(articleDetailInfoData.getAuthor());
                    nameTextView.setText(articleDetailInfoData.getTitle());
                    timeTextView.setText(TimeUtil.timeStamp2Date(articleDetailInfoData.getTime()));
                    contextTextView.setText(articleDetailInfoData.getDetail());
                } else {
                    Util.editHintWindow(ArticleDetailActivity.this, articleDetailData.getMessage(), selectRelativeLayout);
                }
                // The dialog is dismissed before the category request creates its own, and that
                // request runs whether or not databaseStatus was 1.
                hintDialog.dismiss();
                dataTermListRequest();
            } else if (msg.what == 1) {//删除知识库
                hintDialog.dismiss();
                EditStateData editStateData = (EditStateData) msg.obj;
                if (editStateData.getData().getDatabaseStatus() == 1) {//验证成功
                    // Result code 1 with the article id tells the caller which article was
                    // removed; this screen stays open and only shows the server's message.
                    Intent intent = new Intent();
                    intent.putExtra("articleId", articleId);
                    setResult(1, intent);
                    Util.editHintWindow(ArticleDetailActivity.this, editStateData.getMessage(), nameTextView);
                } else {
                    Util.hintDialog(ArticleDetailActivity.this, editStateData.getMessage());
                }
            } else {
                // Reached by detail replies whose status is not 0, 1 or 200, for example 500, so
                // msg.obj is read as an ArticleDetailData.
                hintDialog.dismiss();
                Util.hintDialog(ArticleDetailActivity.this, ((ArticleDetailData) msg.obj).getMessage());
            }
        }

    };

    private void showMoretPop() {
        // A new popup is built only when none is showing. An outside touch dismisses it, so the
        // next tap on more builds it again with fresh listeners.
        if (selectPopWindow == null || !selectPopWindow.isShowing()) {
            //选择窗体
            View view = LayoutInflater.from(this).inflate(R.layout.pop_material_more, null);
            TextView
                    but1TextView = (TextView) view.findViewById(R.id.but1),//编辑
            but2TextView = (TextView) view.findViewById(R.id.but2),
            but3TextView = (TextView) view.findViewById(R.id.but3);//删除
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (but1TextView == v) {//编辑
                        Intent intent = new Intent(ArticleDetailActivity.this, CompileArticleActivity.class);
                        // The list is cast to Serializable so it fits in the Intent as one extra;
                        // it is null if the category reply has not arrived yet.
                        intent.putExtra("mClistInfoResultDatas", (Serializable) mClistInfoResultDatas);
                        intent.putExtra("articleDetailInfoData", articleDetailInfoData);
                        // Request code 1 pairs with the check in onActivityResult.
                        ArticleDetailActivity.this.startActivityForResult(intent, 1);
                    } else if (but3TextView == v) {//删除
                        databaseDeleteRequest();//知识库删除请求
                    }
                }
            };
            but1TextView.setOnClickListener(onClickListener);
            // but2 matches neither branch of the listener, so a click on it does nothing.
            but2TextView.setOnClickListener(onClickListener);
            but3TextView.setOnClickListener(onClickListener);

            selectPopWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable must be set so that outside touches and the back key dismiss
            // the popup on older Android versions.
            selectPopWindow.setBackgroundDrawable(new BitmapDrawable());
            selectPopWindow.setFocusable(true);
            selectPopWindow.setOutsideTouchable(true);
            // The popup drops below the select layout, offset 5 pixels down.
            selectPopWindow.showAsDropDown(selectRelativeLayout, 0, 5);
        }

    }

    /**
     * 知识库删除请求
     */
    private void databaseDeleteRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));//用户名
        params.put("articleId", articleId);
        params.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(ArticleDetailActivity.this, getResources().getString(R.string.char4));
        // The success path sends the reply to the handler as code 1, while transport failures are
        // handled right here in onFailure.
        RestClientUtil.post(Config.DATABASE_DELETE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes the body with the platform default charset.
                String jsString = new String(bytes);
                Gson gson = new Gson();
                EditStateData editStateData = gson.fromJson(jsString, EditStateData.class);
                handler.obtainMessage(1, editStateData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(ArticleDetailActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 知识库分类请求
     */
    private void dataTermListRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));//用户名
        // The category list is requested per department, using the departmentId stored at login.
        params.put("departmentId", sharedPreferences.getString("departmentId", ""));
        params.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(ArticleDetailActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.DATA_TERM_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsString = new String(bytes);
                Gson gson = new Gson();
                MClistData mClistData = gson.fromJson(jsString, MClistData.class);
                // Code 0 routes this reply to the handler's list branch.
                handler.obtainMessage(0, mClistData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(ArticleDetailActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * 知识库详细信息请求
     */
    private void databaseViewRequest() {
        RequestParams params = new RequestParams();
        params.put("uid", sharedPreferences.getString("uid", ""));//用户名
        params.put("articleId", articleId);
        Log.e("this", "-------------------------" + articleId);
        params.put("token", sharedPreferences.getString("token", ""));

        hintDialog = Util.createLoadingDialog(ArticleDetailActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.DATABASE_VIEW, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsString = new String(bytes);
                Gson gson = new Gson();
                ArticleDetailData articleDetailData = gson.fromJson(jsString, ArticleDetailData.class);
                // The server status becomes the message code, so a 200 reply reaches the display
                // branch and other statuses reach the error branch.
                handler.obtainMessage(articleDetailData.getStatus(), articleDetailData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(ArticleDetailActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 for request code 1 is acted on; data is read without a null check, so
        // the editor has to return an Intent with that extra.
        if (requestCode == 1 && resultCode == 2) {
            // Replaces the held article, so a second edit starts from the changed copy.
            articleDetailInfoData = (ArticleDetailInfoData) data.getSerializableExtra("articleDetailInfoData");
            title_TextView.setText(articleDetailInfoData.getAuthor());
            nameTextView.setText(articleDetailInfoData.getTitle());
            timeTextView.setText(TimeUtil.timeStamp2Date(articleDetailInfoData.getTime()));
            contextTextView.setText(articleDetailInfoData.getDetail());
        }
    }
}
