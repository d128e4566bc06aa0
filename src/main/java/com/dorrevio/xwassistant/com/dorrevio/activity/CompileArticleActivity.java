/*
 * Lets the user write a new article or edit an existing one, then sends it to the server. When the
 * intent carries an articleDetailInfoData record, the form is filled from it and saving posts to
 * the edit endpoint; otherwise saving posts to the add endpoint. The category comes either from
 * the record or from MaterialClassifyActivity, which is opened with request code 0 and read back
 * in onActivityResult. Each network response is parsed with Gson and passed to the handler (what 0
 * for add, 1 for edit). The handler closes the loading dialog and sets result 1 after an add, or
 * result 2 with the rebuilt record after an edit.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.ArticleDetailInfoData;
import com.dorrevio.xwassistant.com.dorrevio.json.CAaddData;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistInfoResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CompileArticleActivity extends BaseActivity {
    /**
     * contextEditText holds the article body, sent under the "body" parameter.
     */
    private EditText titleEditText, authorEditText, contextEditText;
    private ImageView return_ImageView;
    private TextView classifyTextView, saveTextView;
    private SharedPreferences sharedPreferences;
    private Dialog hintDialog;
    /**
     * Category picked in MaterialClassifyActivity; it stays null until a pick comes back with
     * result code 1. When set, it takes priority over tid in the edit request and in the rebuilt
     * record.
     */
    private MClistInfoResultData mClistInfoResultData;
    private List<MClistInfoResultData> mClistInfoResultDatas;
    private ArticleDetailInfoData articleDetailInfoData;
    /**
     * Category id of the record being edited; set only when that id matches an entry in
     * mClistInfoResultDatas.
     */
    private String tid;

    /**
     * One listener serves all three views and tells them apart by comparing references with the
     * clicked view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (return_ImageView == v) {
                CompileArticleActivity.this.finish();
            } else if (classifyTextView == v) {
                Intent intent = new Intent(CompileArticleActivity.this, MaterialClassifyActivity.class);
                // Passes the category list on as-is; it may be null if none was given to this
                // screen.
                intent.putExtra("mClistInfoResultDatas", (Serializable) mClistInfoResultDatas);
                startActivityForResult(intent, 0);
            } else if (saveTextView == v) {
                /**判断内容是否为空*/
                if (titleEditText.getText().length() == 0 || authorEditText.getText().length() == 0 || contextEditText.length() == 0
                        || (articleDetailInfoData == null && mClistInfoResultData == null)) {
                    Util.hintDialog(CompileArticleActivity.this, "请完善您要发布的资料信息！");
                } else {
                    /**判断是新增还是编辑*/
                    if (articleDetailInfoData == null) {
                        databaseAddRequest();
                    } else {
                        databaseEditRequest();
                    }
                }
            }
        }
    };

    /**
     * Runs on the thread that built this activity, since the no-argument Handler binds to the
     * current looper. The network callbacks therefore post here before updating views or results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hintDialog.dismiss();

                // msg.obj is the CAaddData that databaseAddRequest parsed from the server reply.
                CAaddData caAddData = (CAaddData) msg.obj;

                // A databaseStatus of 1 means success; any other value shows the server's message
                // in a dialog, and no result is set.
                if (caAddData.getData().getDatabaseStatus() == 1) {
                    setResult(1);
                    Util.editHintWindow(CompileArticleActivity.this, caAddData.getMessage(), authorEditText);
                } else {
                    Util.hintDialog(CompileArticleActivity.this, caAddData.getMessage());
                }
            } else if (msg.what == 1) {
                hintDialog.dismiss();

                CAaddData caAddData = (CAaddData) msg.obj;

                if (caAddData.getData().getDatabaseStatus() == 1) {
                    // Rebuilds the record locally instead of fetching it again, so the caller gets
                    // result 2 with the updated fields. The category uses the same choice as the
                    // edit request: the picked one if present, else tid.
                    ArticleDetailInfoData editedData = new ArticleDetailInfoData();
                    editedData.setTitle(titleEditText.getText().toString());
                    editedData.setTid(mClistInfoResultData == null ? tid : mClistInfoResultData.getTid());
                    // The article id, department id, icon and time are copied from the record
                    // passed in; the title, author and detail come from the form.
                    editedData.setArticleId(articleDetailInfoData.getArticleId());
                    editedData.setAuthor(authorEditText.getText().toString());
                    editedData.setDepartmentId(articleDetailInfoData.getDepartmentId());
                    editedData.setDetail(contextEditText.getText().toString());
                    editedData.setIcon(articleDetailInfoData.getIcon());
                    editedData.setTime(articleDetailInfoData.getTime());

                    Intent intent = new Intent();
                    intent.putExtra("articleDetailInfoData", editedData);

                    setResult(2, intent);
                    Util.editHintWindow(CompileArticleActivity.this, caAddData.getMessage(), authorEditText);
                } else {
                    Util.hintDialog(CompileArticleActivity.this, caAddData.getMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compile_article);

        // The unchecked cast relies on the caller having put an ArrayList; a missing extra gives
        // null, which the loop below and the classify click tolerate.
        mClistInfoResultDatas = (ArrayList<MClistInfoResultData>) getIntent().getSerializableExtra("mClistInfoResultDatas");

        try {
            articleDetailInfoData = (ArticleDetailInfoData) getIntent().getSerializableExtra("articleDetailInfoData");
        } catch (NullPointerException e) {
            articleDetailInfoData = null;
        }

        initView();
    }

    private void initView() {
        sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);

        return_ImageView = (ImageView) findViewById(R.id.return_);
        classifyTextView = (TextView) findViewById(R.id.classify);
        saveTextView = (TextView) findViewById(R.id.save);
        titleEditText = (EditText) findViewById(R.id.title);
        authorEditText = (EditText) findViewById(R.id.author);
        contextEditText = (EditText) findViewById(R.id.context);
        // Default label, shown until a matching category or a picked one replaces it.
        classifyTextView.setText(getResources().getString(R.string.extra_char1));

        if (articleDetailInfoData != null) {
            // Finds the record's category in the passed list (null if the categories had not come)
            // to show its title. tid is set only when a match is found.
            for (int i = 0; mClistInfoResultDatas != null && i < mClistInfoResultDatas.size(); i++) {
                // The match uses equals on the list entry's tid, so that entry's tid must be
                // non-null.
                if (mClistInfoResultDatas.get(i).getTid().equals(articleDetailInfoData.getTid())) {
                    classifyTextView.setText(mClistInfoResultDatas.get(i).getTitle());
                    tid = articleDetailInfoData.getTid();
                    break;
                }
            }
            titleEditText.setText(articleDetailInfoData.getTitle());
            authorEditText.setText(articleDetailInfoData.getAuthor());
            contextEditText.setText(articleDetailInfoData.getDetail());
        }

        return_ImageView.setOnClickListener(onClickListener);
        classifyTextView.setOnClickListener(onClickListener);
        saveTextView.setOnClickListener(onClickListener);
    }

    /**
     * ===========================================
     * Description 网络请求
     * ===========================================
     */
    /*编辑*/
    private void databaseEditRequest() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("articleId", articleDetailInfoData.getArticleId());
        requestParams.put("title", titleEditText.getText().toString().trim());
        // uid, token and departmentId come from the "share" preferences and become empty strings
        // when absent. The edit request sends departmentId from the preferences, while the rebuilt
        // record keeps the original record's departmentId.
        requestParams.put("departmentId", sharedPreferences.getString("departmentId", ""));
        requestParams.put("body", contextEditText.getText().toString().trim());
        // For example, if the user opened a record in category A and then picked B, B's tid is
        // sent; if nothing was picked, the record's matched tid is sent.
        requestParams.put("tid", mClistInfoResultData == null ? tid : mClistInfoResultData.getTid());
        requestParams.put("author", authorEditText.getText().toString().trim());
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));

        // The dialog is kept in a field so that both the handler and onFailure can dismiss it.
        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.DATABASE_EDIT, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset before parsing it into
                // CAaddData.
                String json = new String(bytes);
                Gson gson = new Gson();
                CAaddData caAddData = gson.fromJson(json, CAaddData.class);
                // what 1 sends the result to the handler's edit branch.
                handler.obtainMessage(1, caAddData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure skips the handler, so the dialog is dismissed and the error is shown
                // here.
                hintDialog.dismiss();
                Util.hintDialog(CompileArticleActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /*新增*/
    private void databaseAddRequest() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("title", titleEditText.getText().toString().trim());
        requestParams.put("departmentId", sharedPreferences.getString("departmentId", ""));
        requestParams.put("body", contextEditText.getText().toString().trim());
        requestParams.put("tid", mClistInfoResultData.getTid());
        // Only new articles send a creation timestamp; an edit keeps the original time, which is
        // copied into the rebuilt record.
        requestParams.put("created", TimeUtil.timeStamp());
        requestParams.put("author", authorEditText.getText().toString().trim());
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("token", sharedPreferences.getString("token", ""));

        hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.DATABASE_ADD, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                CAaddData caAddData = gson.fromJson(json, CAaddData.class);
                // what 0 sends the result to the handler's add branch.
                handler.obtainMessage(0, caAddData).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(CompileArticleActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the category picker started from the classify click. Result code
        // 1 means a category was chosen, and only that code carries data to read.
        if (requestCode == 0) {
            if (resultCode == 1) {
                mClistInfoResultData = (MClistInfoResultData) data.getSerializableExtra("mClistInfoResultData");
                classifyTextView.setText(mClistInfoResultData.getTitle());
            }
        }
    }
}
