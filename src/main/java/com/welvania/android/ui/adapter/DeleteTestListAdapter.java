/*
 * Binds TestResultViewModel objects to rows with a date, a value and a check box. The checked
 * state is kept in each view model, not in the row views, so a recycled row always shows the state
 * of the result it currently displays. A click updates that model first, then scans the whole list
 * and hands the full set of checked ids to the listener.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.ui.viewmodel.TestResultViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Rows of a test's results, each with a check box. Every change of a check box reports the local
 * ids of all checked results to the listener.
 */
public class DeleteTestListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TestResultViewModel> viewModels;
    /**
     * Stays null until setListener is called; until then clicks still update the view models but
     * report to no one.
     */
    private onTestResultSelectedListener listener;

    public interface onTestResultSelectedListener {
        void onTestResultSelected(ArrayList<String> checkedTestIdList);
    }

    public DeleteTestListAdapter(Context context, ArrayList<TestResultViewModel> viewModels) {
        this.context = context;
        this.viewModels = viewModels;
    }

    public void setListener(onTestResultSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return viewModels.size();
    }

    @Override
    public Object getItem(int position) {
        return viewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, not result ids; the result ids reach the listener only
        // through reportSelection.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts and listener, so every field below is set again on
        // each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.delete_test_result_item, parent, false);
        }
        final TestResultViewModel viewModel = viewModels.get(position);
        TextView dateText = (TextView) convertView.findViewById(R.id.test_result_date_textview);
        TextView valueText = (TextView) convertView.findViewById(R.id.test_result_value_textview);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.test_result_checkbox);
        // A result saved with a date that did not parse has no date to show.
        dateText.setText(viewModel.getDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(viewModel.getDate()));
        valueText.setText(String.valueOf(viewModel.getValue()));
        // setChecked does not fire the click listener, so restoring the model's state here never
        // triggers a report.
        checkBox.setChecked(viewModel.isSelected());
        // A new listener replaces the previous one on every bind, and it captures this row's
        // viewModel, so a recycled check box never updates the result it showed before.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.setSelected(((CheckBox) v).isChecked());
                reportSelection();
            }
        });
        return convertView;
    }

    /**
     * Rebuilds the list from scratch in adapter order: with rows 0 and 2 checked it reports [id of
     * 0, id of 2]. Clearing the last box still reports, with an empty list.
     */
    private void reportSelection() {
        ArrayList<String> checkedTestIdList = new ArrayList<>();
        for (TestResultViewModel viewModel : viewModels) {
            if (viewModel.isSelected()) {
                checkedTestIdList.add(viewModel.getLocalId());
            }
        }
        if (listener != null) {
            listener.onTestResultSelected(checkedTestIdList);
        }
    }
}
