/*
 * Adapts a list of Disease objects to single-text rows showing each title, reusing recycled rows
 * where the list provides them.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.Disease;

import java.util.ArrayList;

/**
 * The diseases related to a symptom article, one title per row.
 */
public class DiseaseListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Disease> diseases;

    public DiseaseListAdapter(Context context, ArrayList<Disease> diseases) {
        this.context = context;
        this.diseases = diseases;
    }

    @Override
    public int getCount() {
        return diseases.size();
    }

    @Override
    public Object getItem(int position) {
        return diseases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything stored on the Disease.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one layout is used, so any recycled view can take any disease.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_textview)).setText(diseases.get(position).getTitle());
        return convertView;
    }
}
