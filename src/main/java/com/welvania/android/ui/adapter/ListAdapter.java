/*
 * Adapts the test catalog to rows showing each test's name.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.Test;

import java.util.ArrayList;

/**
 * Rows of the test catalog, one test name per row. getItem gives the Test of a row.
 */
public class ListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Test> tests;

    public ListAdapter(Context context, ArrayList<Test> tests) {
        this.context = context;
        this.tests = tests;
    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int position) {
        return tests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the row id is the Test's own id, so an item-click listener
        // receives that id directly in its id argument.
        return tests.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every row uses one layout, so a recycled view is reused as it is and only its name
            // is replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.test_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.test_name)).setText(tests.get(position).getName());
        return convertView;
    }
}
