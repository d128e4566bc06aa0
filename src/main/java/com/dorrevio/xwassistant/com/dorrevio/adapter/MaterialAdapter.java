/*
 * Shows a list of MIResultData entries as rows with icon, name, title, formatted time and brief,
 * and lets the user open or delete each one. getView reuses rows through a ViewHolder kept in the
 * view tag and binds the entry at that position. It then attaches two click listeners: the row
 * opens the article detail screen, and the delete text posts a delete request. When that request
 * succeeds, the entry is removed from the list the caller handed in and the list redraws. Opening
 * a row casts the context to Activity, so the context must be one.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.ArticleDetailActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.json.MIResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class MaterialAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, as the constructor assigns it, so removals after a delete change the
     * caller's list too and getCount follows them.
     */
    private List<MIResultData> miResultDatas;

    /**
     * Loading dialog of the latest delete request; each delete click replaces it, and the response
     * callbacks dismiss whatever it holds when they run.
     */
    private Dialog hintDialog;

    public MaterialAdapter(Context context, List<MIResultData> miResultDatas) {
        this.context = context;
        this.miResultDatas = miResultDatas;
    }

    @Override
    public int getCount() {
        return miResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return miResultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when an entry above is deleted.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MIResultData miResultData = miResultDatas.get(position);

        final ViewHolder viewHolder;
        // Only a new row needs inflating and its child views looked up; a recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_material_item, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(miResultData.getIcon(), viewHolder.iconImageView);
        viewHolder.nameTextView.setText(miResultData.getName());
        viewHolder.titleTextView.setText(miResultData.getTitle());
        viewHolder.timeTextView.setText(TimeUtil.timeStamp2Date(miResultData.getTime()));
        viewHolder.briefTextView.setText(miResultData.getBrief());

        // The listener is set again on every bind so it captures the current entry; a recycled row
        // would otherwise open the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                // The detail screen receives only the article id, under the key articleId, and is
                // started with request code 0.
                intent.putExtra("articleId", miResultData.getArticleId());
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });

        viewHolder.deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials come from the private preferences file share; a missing uid or token
                // is sent as an empty string.
                SharedPreferences sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
                RequestParams requestParams = new RequestParams();
                requestParams.put("uid", sharedPreferences.getString("uid", ""));
                requestParams.put("articleId", miResultData.getArticleId());
                requestParams.put("token", sharedPreferences.getString("token", ""));

                hintDialog = Util.createLoadingDialog(context, context.getResources().getString(R.string.char4));

                RestClientUtil.post(Config.DATABASE_DELETE, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String response = new String(bytes);

                        Gson gson = new Gson();
                        // The body is parsed into EditStateData, where a databaseStatus of 1 means
                        // the delete was applied.
                        EditStateData editStateData = gson.fromJson(response, EditStateData.class);

                        hintDialog.dismiss();
                        if (editStateData.getData().getDatabaseStatus() == 1) {
                            // remove(Object) matches by equals, dropping the entry captured when
                            // this row was bound; notifyDataSetChanged then redraws the list with
                            // one row fewer.
                            miResultDatas.remove(miResultData);
                            notifyDataSetChanged();
                        } else {
                            // Any other status shows the server's message and keeps the row.
                            Util.hintDialog(context, editStateData.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        hintDialog.dismiss();
                        Util.hintDialog(context, context.getResources().getString(R.string.request_failed));
                    }
                });

            }
        });

        return convertView;
    }

    /**
     * Caches the six child views of one row so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {

        ImageView iconImageView;
        TextView nameTextView;
        TextView deleteTextView;
        TextView titleTextView;
        TextView timeTextView;
        TextView briefTextView;

        public ViewHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.icon);
            nameTextView = (TextView) view.findViewById(R.id.name);
            deleteTextView = (TextView) view.findViewById(R.id.delete);
            titleTextView = (TextView) view.findViewById(R.id.title);
            timeTextView = (TextView) view.findViewById(R.id.time);
            briefTextView = (TextView) view.findViewById(R.id.brief);
        }
    }
}
