/*
 * Binds case records to item_dishistory1 rows with the formatted time, the ocrData text and the
 * note. The ViewHolder is kept in the view tag for recycling. Each bind installs a click listener
 * that captures its record and passes it to PatientDetailsActivity.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.PatientDetailsActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.CaseListResultData;
import com.dorrevio.xwassistant.com.dorrevio.util.TimeUtil;

import java.util.List;

/**
 * Case rows as text (time, result, note). A row opens PatientDetailsActivity with the record as
 * "caseListResultData".
 */
public class DisHistoryView1Adapter extends BaseAdapter {

    private Context context;

    /**
     * Read live. A changed list shows after notifyDataSetChanged.
     */
    private List<CaseListResultData> caseListResultDatas;

    public DisHistoryView1Adapter(Context context, List<CaseListResultData> caseListResultDatas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dishistory1, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Formatted by TimeUtil.timeStamp2Date, as in DisHistoryView2Adapter, so both views show
        // times alike.
        viewHolder.timeTextView.setText(TimeUtil.timeStamp2Date(caseListResultData.getTime()));
        viewHolder.ocrDataTextView.setText(caseListResultData.getOcrData());
        viewHolder.noteTextView.setText(caseListResultData.getNote());

        // Replaced on every bind, so a recycled row opens the record it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PatientDetailsActivity.class);
                // putExtra needs CaseListResultData to be Serializable or Parcelable. The overload
                // used is chosen from its type.
                intent.putExtra("caseListResultData", caseListResultData);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {

        TextView timeTextView;
        TextView ocrDataTextView;
        TextView noteTextView;

        public ViewHolder(View view) {
            timeTextView = (TextView) view.findViewById(R.id.time);
            ocrDataTextView = (TextView) view.findViewById(R.id.ocrData);
            noteTextView = (TextView) view.findViewById(R.id.note);
        }
    }
}
