/*
 * Adapts a list of time strings to grid cells, one text view per cell.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvania.android.R;

import java.util.ArrayList;

/**
 * One grid cell per recorded movement time ("HH:mm").
 */
public class MovementTimeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> times;

    public MovementTimeAdapter(Context context, ArrayList<String> times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The cell id is just its position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_movement_time, parent, false);
        }
        TextView timeTextView = (TextView) convertView.findViewById(R.id.movement_time_textview);
        // The string is shown exactly as stored; no parsing or formatting of the time happens
        // here.
        timeTextView.setText(times.get(position));
        return convertView;
    }
}
