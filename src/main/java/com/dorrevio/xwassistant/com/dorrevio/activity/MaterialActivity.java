/*
 * Shows a paged list of library articles under a header that holds a category picker and two
 * department filter buttons, and can open CompileArticleActivity to add an article. Filter state
 * lives in tid, departmentId and pageId; each filter change clears the shown list, resets pageId
 * to 0 and calls databaseListRequest, whose non-empty reply reaches handler with the server status
 * as the message code. The category list comes from dataTermListRequest as message 0. The isIntent
 * flag, set just before each such call, decides whether handler fills the popup list or starts the
 * editor.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.dorrevio.xwassistant.com.dorrevio.adapter.DisSelectAdapter;
import com.dorrevio.xwassistant.com.dorrevio.adapter.MaterialAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistData;
import com.dorrevio.xwassistant.com.dorrevio.json.MClistInfoResultData;
import com.dorrevio.xwassistant.com.dorrevio.json.MIResultData;
import com.dorrevio.xwassistant.com.dorrevio.json.MaterialData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 资料库
 */
public class MaterialActivity extends BaseActivity {

    //选择主题布局
    private RelativeLayout selectRelativeLayout;
    //主题显示
    private TextView show_selectTextView;
    /**
     * Arrow in the header: it is set to triangle_2 when the popup opens and back to triangle_1 by
     * the popup's dismiss listener.
     */
    private ImageView iconImageView;
    /**
     * List inside the popup; it is inflated again on each open and gets its adapter only when the
     * category reply arrives with isIntent false.
     */
    private ListView select_listView;
    /**
     * The two filter buttons: but1 sends an empty departmentId, but2 sends the saved one; the
     * pressed button gets the bg1 style and white text, the other gets bg2.
     */
    private TextView but1TextView;
    private TextView but2TextView;

    /**
     * A new popup is built on each open; the field keeps the latest one so that a tap while it is
     * showing is ignored.
     */
    private PopupWindow selectPopWindow;

    private PullToRefreshListView list_itemListView;

    /**
     * Inflated in onCreate before initView, because initHeaderView looks up its child views in it.
     */
    private View headerView;
    private ImageView return_ImageView;
    private ImageView moreImageView;

    private MaterialAdapter materialAdapter;
    private DisSelectAdapter disSelectAdapter;

    /**
     * Categories from the latest category reply; the popup's item click indexes it by position,
     * and it is passed to the editor as an extra.
     */
    private List<MClistInfoResultData> mClistInfoResultDatas;
    /**
     * Articles on screen; null until the first non-empty page arrives, then appended to while it
     * holds items and replaced by the next page once it is empty.
     */
    private List<MIResultData> miResultDatas;

    private Dialog hintDialog;

    private SharedPreferences sharedPreferences;
    //专题分类id
    private String tid = "";
    //所属部门id
    private String departmentId;

    /**
     * Zero-based page sent to the server; a pull-up increments it before the request, a failed
     * request takes it back, and any filter change resets it to 0.
     */
    private int pageId = 0;
    //是否跳转到编辑界面
    private boolean isIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);

        //初始化header
        headerView = LayoutInflater.from(this).inflate(R.layout.view_material_header, null);

        initView();
    }

    private void initView() {

        // The "share" preferences supply uid, token and departmentId to every request.
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);

        return_ImageView = (ImageView) findViewById(R.id.return_);
        list_itemListView = (PullToRefreshListView) findViewById(R.id.list_item);
        moreImageView = (ImageView) findViewById(R.id.more);

        initHeaderView();

        //发送资料库文章列表请求
        databaseListRequest();

        // Only pull-up loads more, so the pull-down callback is empty. Sending the first request
        // before this setup works because the reply is handled on the main thread only after
        // initView returns, so the header is added before handler sets an adapter.
        list_itemListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //设置添加listView头
        list_itemListView.getRefreshableView().addHeaderView(headerView);

        list_itemListView.setOnRefreshListener(onRefreshListener2);

        // One listener serves every clickable view and picks its branch by comparing the clicked
        // view.
        return_ImageView.setOnClickListener(onClickListener);
        moreImageView.setOnClickListener(onClickListener);

    }

    private void initHeaderView() {
        show_selectTextView = (TextView) headerView.findViewById(R.id.show_select);
        selectRelativeLayout = (RelativeLayout) headerView.findViewById(R.id.select);

        but1TextView = (TextView) headerView.findViewById(R.id.but1);
        but2TextView = (TextView) headerView.findViewById(R.id.but2);

        iconImageView = (ImageView) headerView.findViewById(R.id.icon);

        but1TextView.setOnClickListener(onClickListener);
        but2TextView.setOnClickListener(onClickListener);
        selectRelativeLayout.setOnClickListener(onClickListener);
    }

    private void showSelectPop() {
        // A second tap while the popup shows does nothing.
        if (selectPopWindow != null && selectPopWindow.isShowing()) {

            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_dis_select, null);
        select_listView = (ListView) contentView.findViewById(R.id.select_list);

        //发送栏目分类的网络请求
        isIntent = false;
        // isIntent must be false before the request, so that the reply fills select_listView
        // instead of opening the editor.
        dataTermListRequest();

        select_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView context = (TextView) view.findViewById(R.id.context);

                show_selectTextView.setText(context.getText().toString());

                //设置tid
                tid = mClistInfoResultDatas.get(position).getTid();
                //清空原有数据
                if (miResultDatas != null) {
                    // The list is cleared in place so the adapter shows nothing; being empty, it
                    // is then replaced by the next page in handler.
                    miResultDatas.clear();
                    materialAdapter.notifyDataSetChanged();
                }
                pageId = 0;

                //发送根据条件查询文章请求
                databaseListRequest();
                //消失dialog
                selectPopWindow.dismiss();
            }
        });

         // The popup is full width and as tall as its content, dropped below the select layout and
         // shifted 5 pixels down.
         selectPopWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //设置背景，使点击外部可关闭弹窗
        selectPopWindow.setBackgroundDrawable(new BitmapDrawable());

        // Focusable and outside-touchable, together with the background set above, let a touch
        // outside dismiss it.
        selectPopWindow.setFocusable(true);
        selectPopWindow.setOutsideTouchable(true);

        selectPopWindow.showAsDropDown(selectRelativeLayout, 0, 5);

        // Runs on every dismiss, including the one after an item click, so the arrow always
        // returns to triangle_1.
        selectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iconImageView.setImageResource(R.drawable.triangle_1);
            }
        });

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (return_ImageView == v) {
                finish();
            } else if (selectRelativeLayout == v) {
                iconImageView.setImageResource(R.drawable.triangle_2);

                showSelectPop();
            } else if (but1TextView == v) {
                //跟新所属部门id
                departmentId = "";
                // Example: with pages 0 and 1 shown, tapping but1 clears them, sets pageId 0 and
                // requests page 0 again with an empty departmentId.
                pageId = 0;

                if (miResultDatas != null) {
                    miResultDatas.clear();
                    materialAdapter.notifyDataSetChanged();
                }

                //发送根据条件查询文章请求
                databaseListRequest();

                // The button styles are swapped only here, not when the list is reset from
                // onActivityResult.
                but1TextView.setTextColor(getResources().getColor(R.color.white));
                but1TextView.setBackgroundResource(R.drawable.material_but_bg1);

                but2TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but2TextView.setBackgroundResource(R.drawable.material_but_bg2);

            } else if (but2TextView == v) {

                //跟新所属部门id
                departmentId = sharedPreferences.getString("departmentId", "");
                // Same reset as but1, but departmentId comes from the saved preferences.
                pageId = 0;

                if (miResultDatas != null) {
                    miResultDatas.clear();
                    materialAdapter.notifyDataSetChanged();
                }

                //发送根据条件查询文章请求
                databaseListRequest();

                but2TextView.setTextColor(getResources().getColor(R.color.white));
                but2TextView.setBackgroundResource(R.drawable.material_but_bg1);

                but1TextView.setTextColor(getResources().getColor(R.color.consult_pop_char));
                but1TextView.setBackgroundResource(R.drawable.material_but_bg2);
            } else if (v == moreImageView) {
                // With isIntent true the category reply opens CompileArticleActivity instead of
                // filling the popup.
                isIntent = true;
                //请求分类
                dataTermListRequest();
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Example: after pages 0 and 1, a pull-up asks for page 2; if it fails, onFailure sets
            // pageId back to 1.
            pageId++;

            databaseListRequest();
        }
    };

    /**
     * Posts the current filters; a non-empty page goes on to handler, while an empty page ends the
     * loading state here.
     */
    private void databaseListRequest() {

        RequestParams requestParams = new RequestParams();
                      requestParams.put("uid", sharedPreferences.getString("uid", ""));
                      requestParams.put("departmentId", departmentId);
                      requestParams.put("tid", tid);
                      requestParams.put("pageId", pageId);
                      requestParams.put("token", sharedPreferences.getString("token", ""));

                      // The loading dialog is kept in hintDialog so that handler or the failure
                      // path can dismiss it.
                      hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

                      RestClientUtil.post(Config.DATABASE_LIST, requestParams, new AsyncHttpResponseHandler() {
                          @Override
                          public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                              String response = new String(bytes);

                              Gson gson = new Gson();
                              MaterialData materialData = gson.fromJson(response, MaterialData.class);

                              if (materialData.getData().getResult() != null && materialData.getData().getResult().size() > 0) {
                                  // The server status becomes the message code, and handler acts
                                  // only on 200.
                                  handler.obtainMessage(materialData.getStatus(), materialData.getData().getResult()).sendToTarget();
                              } else {
                                  //消失dialog
                                  hintDialog.dismiss();
                                  list_itemListView.onRefreshComplete();

                                  // The prompt appears only while no article list has been stored;
                                  // after a filter change the cleared list is non-null, so an
                                  // empty result just leaves the list empty.
                                  if (miResultDatas == null && (materialData.getData().getResult() == null || materialData.getData().getResult().size() == 0)) {
                                      new AlertDialog.Builder(MaterialActivity.this)
                                              .setTitle("提 示")
                                              .setMessage("没有资料库文章，是否去添加文章?")
                                              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                  // Setting isIntent before the request makes the
                                                  // category reply open the editor.
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int which) {
                                                      //设置为跳转界面
                                                      isIntent = true;
                                                      
                                                      //请求分类
                                                      dataTermListRequest();
                                                  }
                                              })
                                              .setNegativeButton("取消", null)
                                              .show();
                                  }
                              }
                          }

                          @Override
                          public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                              // A failed pull-up takes back its pageId++, so the next pull-up asks
                              // for that page again.
                              if (pageId > 0) {
                                  pageId--;
                              }
                              hintDialog.dismiss();
                              list_itemListView.onRefreshComplete();
                              Util.hintDialog(MaterialActivity.this, getResources().getString(R.string.request_failed));
                          }
                      });
    }

    /**
     * Always sends the saved departmentId rather than the filter field, so the categories do not
     * follow the department buttons.
     */
    private void dataTermListRequest() {
        RequestParams requestParams = new RequestParams();
                      requestParams.put("uid", sharedPreferences.getString("uid", ""));
                      requestParams.put("departmentId", sharedPreferences.getString("departmentId", ""));
                      requestParams.put("token", sharedPreferences.getString("token", ""));

                      hintDialog = Util.createLoadingDialog(this, getResources().getString(R.string.char4));

        RestClientUtil.post(Config.DATA_TERM_LIST, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String response = new String(bytes);
                Gson gson = new Gson();
                MClistData mClistData = gson.fromJson(response, MClistData.class);

                // Code 0 sets category replies apart from article pages, which arrive with code
                // 200.
                handler.obtainMessage(0, mClistData).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                hintDialog.dismiss();
                Util.hintDialog(MaterialActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    /**
     * Parsed replies come here as messages, and the views are updated here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                if (miResultDatas != null && miResultDatas.size() > 0) {
                    // Example: 10 articles shown and a page of 10 more gives 20, kept in the same
                    // list the adapter already holds.
                    miResultDatas.addAll((List<MIResultData>) msg.obj);
                    materialAdapter.notifyDataSetChanged();
                } else {
                    miResultDatas = (List<MIResultData>) msg.obj;
                    // A new list object needs a new adapter over it.
                    materialAdapter = new MaterialAdapter(MaterialActivity.this, miResultDatas);
                    list_itemListView.setAdapter(materialAdapter);
                }

                //消失dialog
                hintDialog.dismiss();

                list_itemListView.onRefreshComplete();

            } else if (msg.what == 0) {
                MClistData mClistData = (MClistData) msg.obj;

                // Replaces the stored categories on each reply; the popup click and the editor
                // extra both read this field.
                mClistInfoResultDatas = mClistData.getData().getResult();

                if (isIntent) {
                    hintDialog.dismiss();

                    //跳转到编辑界面
                    Intent intent = new Intent(MaterialActivity.this, CompileArticleActivity.class);
                    // The cast picks the Serializable overload of putExtra for the list.
                    intent.putExtra("mClistInfoResultDatas", (Serializable)mClistInfoResultDatas);

                    // Request code 1 matches the second branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    disSelectAdapter = new DisSelectAdapter(MaterialActivity.this, mClistInfoResultDatas);
                    select_listView.setAdapter(disSelectAdapter);

                    //消失dialog
                    hintDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("this", requestCode + "-----------------" + resultCode);
        // Result code 1 with code 0 carries an articleId; the first article with that id is
        // removed locally, with no reload.
        if (requestCode == 0 && resultCode == 1) {
            //获取文章id
            String articleId = data.getStringExtra("articleId");

            for (int i = 0; i < miResultDatas.size(); i++) {
                if (miResultDatas.get(i).getArticleId().equals(articleId)) {

                    //在数据源中删除删除文章
                    miResultDatas.remove(i);
                    break;
                }
            }

            //刷新文章列表
            materialAdapter.notifyDataSetInvalidated();

        } else if (requestCode == 1 && resultCode == 1) {

            //跟新所属部门id
            departmentId = "";
            // After the editor returns code 1, the list is reset to page 0 with an empty
            // departmentId and loaded again.
            pageId = 0;

            if (miResultDatas != null) {
                miResultDatas.clear();
                materialAdapter.notifyDataSetChanged();
            }

            //发送根据条件查询文章请求
            databaseListRequest();
        }
    }
}
