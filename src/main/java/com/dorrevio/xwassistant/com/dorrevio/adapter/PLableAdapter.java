/*
 * Shows a patient's labels from DIdata as grid cells, and turns the last cell into an add button.
 * getView reuses cells through a ViewHolder and fills each with its label. For the final position
 * it blanks the text, switches the background and, on click, opens the add-label screen with the
 * fid, the patient id and the whole DIdata, using request code 0.
 */
package com.dorrevio.xwassistant.com.dorrevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AddLabelAcyivity;
import com.dorrevio.xwassistant.com.dorrevio.json.DIdata;

public class PLableAdapter extends BaseAdapter {

    private Context context;

    private DIdata dIdata;

    private String patientId;

    public PLableAdapter(Context context, DIdata dIdata, String patientId) {
        this.context = context;
        this.dIdata = dIdata;
        this.patientId = patientId;
    }

    /**
     * Counts every entry of getLabels, including the last, which is shown as the add cell rather
     * than as a label. With three entries, two labels and one add cell appear. An empty list shows
     * no cells at all, not even the add cell.
     */
    @Override
    public int getCount() {
        return dIdata.getLabels().size();
    }

    @Override
    public Object getItem(int position) {
        return dIdata.getLabels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Only a new cell needs inflating and a holder; a recycled cell carries its holder in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_grid_text, null);
            viewHolder = new ViewHolder();

            viewHolder.lableTextView = (TextView) convertView.findViewById(R.id.labels);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every cell first gets its label text. The last position then overrides it with blank
        // text and the add background; any other position gets back the plain background and no
        // click listener, as a recycled add cell still carries them.
        viewHolder.lableTextView.setText(dIdata.getLabels().get(position));

        // The last item acts as the "add label" button
        if (position == dIdata.getLabels().size()-1) {
            viewHolder.lableTextView.setText("");
            viewHolder.lableTextView.setBackgroundResource(R.drawable.label_2);

            viewHolder.lableTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddLabelAcyivity.class);
                    intent.putExtra("fid", dIdata.getFid());
                    intent.putExtra("patientId", patientId);
                    // Putting DIdata into the intent as an extra needs it to be Serializable or
                    // Parcelable.
                    intent.putExtra("dIdata", dIdata);

                    ((Activity) context).startActivityForResult(intent, 0);
                }
            });
        } else {
            viewHolder.lableTextView.setBackgroundResource(R.color.fout_gray06);
            viewHolder.lableTextView.setOnClickListener(null);
        }

        return convertView;
    }

    class ViewHolder {
        TextView lableTextView;
    }
}
