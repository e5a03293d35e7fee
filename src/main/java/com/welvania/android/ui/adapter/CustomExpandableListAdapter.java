/*
 * Shows each stored test as a collapsible group whose single child is a chart row. The chart and
 * the delete button both go through showDetails, which puts test screens in frame_base_ui on the
 * activity's framework back stack, where BaseUIActivity's Back handling pops them. The add button
 * starts AddTestResultActivity instead. Groups and children read straight from the stored results
 * at each bind.
 */
package com.welvania.android.ui.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.UserTest;
import com.welvania.android.ui.AddTestResultActivity;
import com.welvania.android.ui.fragments.v2.DeleteTestResultFragment;
import com.welvania.android.ui.fragments.v2.TestDetailsFragmentV2;
import com.welvania.android.view.ChartPreview;

import io.realm.RealmResults;

/**
 * The user's tests: each group is a test's name and its one child is the test's chart preview
 * with the buttons to add a result and to delete results. The context must be the hosting
 * activity, whose frame_base_ui takes the details and delete screens.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private RealmResults<UserTest> userTests;

    public CustomExpandableListAdapter(Context context, RealmResults<UserTest> userTests) {
        this.context = context;
        this.userTests = userTests;
    }

    @Override
    public int getGroupCount() {
        return userTests.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every test has exactly one child, the chart row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return userTests.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same test as its group; childPosition is ignored.
        return userTests.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_test_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.user_test_name)).setText(userTests.get(groupPosition).getTest().getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_test_chart, parent, false);
        }
        final UserTest userTest = userTests.get(groupPosition);
        ChartPreview chartPreview = (ChartPreview) convertView.findViewById(R.id.chart_preview);
        // The chart is rebound on every call, since the row may be recycled from another test.
        chartPreview.setUserTest(userTest);
        chartPreview.setChartClickListener(new ChartPreview.OnChartClickListener() {
            @Override
            public void onClick(UserTest userTest, View v) {
                showDetails(userTest, false);
            }
        });
        convertView.findViewById(R.id.add_test_result_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTestResultActivity.class);
                // The test travels by its local id, as it does to the details and delete screens.
                intent.putExtra("testId", userTest.getLocalId());
                intent.putExtra("skipFirstFragmentToBackStack", true);
                context.startActivity(intent);
            }
        });
        convertView.findViewById(R.id.delete_test_result_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetails(userTest, true);
            }
        });
        return convertView;
    }

    /**
     * Opens the test's details. The delete screen is added over them, because it leaves by going
     * back through the details, which are left as they are beneath it.
     */
    private void showDetails(UserTest userTest, boolean withDelete) {
        // The framework FragmentManager, not the support one; the context cast needs an Activity.
        android.app.FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_base_ui, TestDetailsFragmentV2.newInstance(userTest.getLocalId()));
        // Recorded on the back stack, so Back from the details returns to the list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        if (withDelete) {
            // A second transaction gives a second back-stack entry: a delete tap leaves two, and
            // each Back pops one, the delete screen first.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_base_ui, DeleteTestResultFragment.newInstance(userTest.getLocalId()));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; their chart and buttons handle taps
        // themselves.
        return false;
    }
}
