/*
 * Binds case records to item_dishistory2 rows with one thumbnail, the formatted time and the
 * ocrData text. The ViewHolder is kept in the view tag for recycling. Each bind sets a click
 * listener that hands the captured record to PatientDetailsActivity.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.PatientDetailsActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.CaseListResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The same cases as DisHistoryView1Adapter, each with its first image. A row opens
 * PatientDetailsActivity with the record as "caseListResultData".
 */
public class DisHistoryView2Adapter extends BaseAdapter {

    private Context context;

    /**
     * Read live by getCount and getView.
     */
    private List<CaseListResultData> caseListResultDatas;

    public DisHistoryView2Adapter(Context context, List<CaseListResultData> caseListResultDatas) {
        this.context = context;
        this.caseListResultDatas = caseListResultDatas;
    }

    @Override
    public int getCount() {
        return caseListResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return caseListResultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so the click listener below captures this row's record.
        final CaseListResultData caseListResultData = caseListResultDatas.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dishistory2, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: imageArr null or [] passes null; [a, b] shows only a. The rest of the list is
        // not shown in the row.
        List<String> imageArr = caseListResultData.getImageArr();
        // A null URI shows the image loader's empty-URI image, if one is configured.
        ImageLoader.getInstance().displayImage(imageArr == null || imageArr.isEmpty() ? null : imageArr.get(0), viewHolder.imageView);
        // Unlike DisHistoryView1Adapter, the note is not shown here.
        viewHolder.timeTextView.setText(TimeUtil.timeStamp2Date(caseListResultData.getTime()));
        viewHolder.ocrDataTextView.setText(caseListResultData.getOcrData());

        // Replaced on every bind, so a recycled row opens the record it now shows rather than an
        // earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PatientDetailsActivity.class);
                // The same key and value as DisHistoryView1Adapter, so PatientDetailsActivity is
                // opened alike from both views.
                intent.putExtra("caseListResultData", caseListResultData);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {

        ImageView imageView;
        TextView timeTextView;
        TextView ocrDataTextView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            timeTextView = (TextView) view.findViewById(R.id.time);
            ocrDataTextView = (TextView) view.findViewById(R.id.ocrData);
        }
    }
}
