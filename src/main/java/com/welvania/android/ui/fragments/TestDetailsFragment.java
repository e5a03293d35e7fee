/*
 * Shows one user test's results as a line chart against the test's low and high reference values,
 * and lets a user of the expecting type add, edit or flag-delete results. newInstance puts only
 * the user test's local id in the arguments. onCreateView reads the user test and its non-deleted
 * results from Realm by that id, and drawChart builds the chart data and fills the detail panel
 * from the last result. Tapping a point sets currentlySelectedResult and reveals the edit and
 * delete menu items. Each menu action writes in a Realm transaction, marks records dirty, re-reads
 * the results and redraws. Every query and write uses the one Realm instance opened in onAttach
 * and closed in onDetach.
 */
package com.welvania.android.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.ui.dialog.LoginPrompt;
import com.welvania.android.ui.dialog.TestResultForm;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.view.DetailLineChart;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registered with the chart in onCreateView, so taps on data points arrive at onValueSelected and
 * taps on empty chart space arrive at onNothingSelected.
 */
public class TestDetailsFragment extends Fragment implements OnChartValueSelectedListener {

    private static final String KEY_USER_TEST = "user_test";
    /**
     * Argument key under which newInstance stores the user test's local id and onCreateView reads
     * it back.
     */
    private final static String KEY_USER_TEST_ID = "user_test_ID";
    /**
     * Set in onCreateView by casting getActivity(), so the host must be a MainActivity; the menu
     * handlers and drawChart use it for tracking, colors and the toolbar.
     */
    MainActivity activity;
    /**
     * Realm-managed user test read by local id in onCreateView. The add handler writes through
     * this field, while the edit and delete handlers query it again by userTestLocalId.
     */
    UserTest userTest;
    Test test;
    Welvania service;
    DetailLineChart chart;
    Menu menu;
    MenuItem deleteItem;
    MenuItem editItem;
    /**
     * Set only by onValueSelected and read by the edit and delete handlers. Hiding the menu items
     * does not clear it.
     */
    TestResult currentlySelectedResult;
    Button mEntryDetailButton;
    TextView mValue;
    TextView mReferenceValue;
    ImageView referenceValueLine;
    TextView mEntryDescription;
    ImageView valueCircle;
    /**
     * Local id taken from the arguments; it is the key for every UserTest and TestResult query in
     * this fragment.
     */
    String userTestLocalId;
    /**
     * Position i in this list is the x index i of the chart entry that drawChart builds for it,
     * which is how onValueSelected maps a tapped point back to its result.
     */
    ArrayList<TestResult> testResults;
    Realm realm;

    /**
     * Stores only the user test's local id, not the object; onCreateView looks the user test up
     * again in Realm.
     */
    public static TestDetailsFragment newInstance(UserTest userTest) {
        TestDetailsFragment fragment = new TestDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_TEST_ID, userTest.getLocalId());

        Log.i("Get local Id from new instance :: "+userTest.getLocalId());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sm.getUser() must return a user here, since its type is read without a null check.
        SessionManager sm = new SessionManager(getActivity());
        this.service = new RestClient().getApiService();

        // The options menu, and with it add, edit and delete, is enabled only for users whose type
        // equals TYPE_EXPECTING; for others onCreateOptionsMenu is never called and the menu item
        // fields stay null.
        if (sm.getUser().getType().equals(User.TYPE_EXPECTING)) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Realm is opened before onCreate and onCreateView run, so every later query in this
        // fragment can use the realm field.
        super.onAttach(context);
        // This fragment's Realm instance is opened here and closed in onDetach. Managed objects read
        // through it, such as userTest, testResults and currentlySelectedResult, are tied to it.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Keeps the delete and edit items so that showEditDeleteControl and hideEditDeleteControl can
     * toggle them later; both start hidden until a point is tapped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_option, menu);

        deleteItem = menu.findItem(R.id.action_delete_test);
        editItem = menu.findItem(R.id.action_edit_test);

        hideEditDeleteControl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the add, delete and edit ids; any other id is passed to the superclass,
        // whose answer is returned.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_add_test:
                activity.getMixpanel().track("ADD_TEST_RESULT");
                activity.getTracker().send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction("ADD TEST RESULT")
                                .build()
                );

                // The new result is created only in the save callback, so cancelling the form
                // writes nothing to Realm.
                final TestResultForm form = new TestResultForm(activity);
                form.setOnSaveClickListener(new TestResultForm.OnSaveClickListener() {

                    @Override
                    public void onSave(DialogInterface dialog) {

                        activity.getMixpanel().track("ADD_TEST_FORM_SAVE_BUTTON");


                        // The dialog is dismissed before the Realm write starts.
                        dialog.dismiss();

                        realm.beginTransaction();
                        Log.i("check user test and dirty flag :: " + userTest + "," + userTest.isDirty() + "," + userTest + " local id = " + userTest.getLocalId());

                        // A new result gets a fresh UUID as local id, the current time as both its
                        // create and local update dates, and the dirty flag set.
                        TestResult entry = new TestResult();
                        entry.setLocalId(WelvaniaUtils.getUUID());
                        entry.setCreateDate(new Date());
                        entry.setLocalUpdatedDate(new Date());
                        entry.setDirty(true);
                        // Float.valueOf parses the form's text; non-numeric text throws
                        // NumberFormatException.
                        entry.setValue(Float.valueOf(form.getTestResultValue()));
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // The date is parsed as yyyy-MM-dd. Text that does not parse leaves the
                        // date null, which drawChart shows as an empty x label and the edit form
                        // as an empty string.
                        try {
                            entry.setDate(dateFormat.parse(form.getTestDate()));
                        } catch (ParseException e) {
                            entry.setDate(null);
                        }

                        entry.setDeleted(false);
                        // copyToRealmOrUpdate returns the Realm-managed copy, and it is that copy,
                        // not the plain entry, that is linked into the user test's results.
                        TestResult _result = realm.copyToRealmOrUpdate(entry);

                        // The parent user test is flagged dirty and its local update date is
                        // bumped in the same transaction as the new result.
                        userTest.setDirty(true);

                        userTest.getResults().add(_result);
                        userTest.setLocalUpdatedDate(new Date());
                        realm.commitTransaction();
                        // Re-querying after the commit picks up the new result, and drawChart
                        // resets the detail panel to the last result in the list.
                        testResults = getTestResultsFromDb();
                        drawChart(testResults);
                        // A login prompt is shown after every saved add, and after every saved
                        // edit as well.
                        new LoginPrompt(getActivity()).showForm();
                    }

                });
                form.showForm();
                break;
            case R.id.action_delete_test:
                activity.getMixpanel().track("DELETE_TEST_RESULT");
                activity.getTracker().send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction("DELETE TEST RESULT")
                                .build()
                );


                // Deletion asks for confirmation first; only the positive button changes data.
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(activity);
                deleteBuilder.setTitle(getString(R.string.are_you_sure_want_to_delete));

                deleteBuilder.setPositiveButton(getString(R.string.ok), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getMixpanel().track("DELETE_TEST_RESULT_OK_BUTTON");


                        dialog.dismiss();
                        Log.i("Test is user test is null :: " + userTest);
                        realm.beginTransaction();
                        // The user test is looked up again by local id inside the transaction;
                        // this local variable shadows the field.
                        UserTest userTest =
                                realm.where(UserTest.class)
                                        .equalTo("localId", userTestLocalId)
                                        .findFirst();

                        userTest.setDirty(true);
                        // Deletion only sets flags: the result stays in Realm, marked dirty and
                        // deleted, and getTestResultsFromDb filters it out.
                        // currentlySelectedResult must be set, which holds once a point has been
                        // tapped, because only then are the delete and edit items made visible.
                        currentlySelectedResult.setDirty(true);
                        currentlySelectedResult.setDeleted(true);

                        realm.commitTransaction();
                        // The items are hidden because the redraw below clears the chart
                        // highlight.
                        hideEditDeleteControl();
                        testResults = getTestResultsFromDb();
                        drawChart(testResults);
                    }
                });

                deleteBuilder.setNegativeButton(getString(R.string.cancel), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getMixpanel().track("DELETE_TEST_RESULT_NEGATIVE_BUTTON");
                        dialog.dismiss();
                    }
                });

                AlertDialog deleteDialog = deleteBuilder.create();
                deleteDialog.show();
                // AlertDialog creates its buttons only once shown, so the button colors are set
                // after show().
                deleteDialog.getButton(deleteDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));
                deleteDialog.getButton(deleteDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));
                break;
            case R.id.action_edit_test:
                activity.getMixpanel().track("EDIT_TEST_RESULT");
                activity.getTracker().send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction("EDIT TEST RESULT")
                                .build()
                );

                // The form is shown first and then filled in with the selected result's date,
                // formatted as yyyy-MM-dd or empty when null, and with its value.
                final TestResultForm editForm = new TestResultForm(activity);
                editForm.showForm();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                editForm.setTestDate(currentlySelectedResult.getDate() == null ? "" : dateFormat.format(currentlySelectedResult.getDate()));
                editForm.setTestResultValue(currentlySelectedResult.getValue());
                editForm.setPositiveButtonText(getString(R.string.save));

                editForm.setOnSaveClickListener(new TestResultForm.OnSaveClickListener() {
                    @Override
                    public void onSave(DialogInterface dialog) {
                        activity.getMixpanel().track("EDIT_TEST_RESULT_FORM_SAVE_BUTTON");


                        dialog.dismiss();

                        Log.i("Save test result value.");
                        realm.beginTransaction();
                        // As in delete, the user test is re-read by local id inside the
                        // transaction and flagged dirty with a new local update date.
                        UserTest userTest =
                                realm.where(UserTest.class)
                                        .equalTo("localId", userTestLocalId)
                                        .findFirst();
                        userTest.setDirty(true);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // The same parsing rules as in add apply: an unparseable date becomes
                        // null, and a non-numeric value throws.
                        try {
                            currentlySelectedResult.setDate(dateFormat.parse(editForm.getTestDate()));
                        } catch (ParseException e) {
                            currentlySelectedResult.setDate(null);
                        }
                        currentlySelectedResult.setValue(Float.valueOf(editForm.getTestResultValue()));
                        currentlySelectedResult.setDirty(true);
                        // An edited result is explicitly marked not deleted and dirty, and its
                        // local update date is refreshed.
                        currentlySelectedResult.setDeleted(false);
                        currentlySelectedResult.setLocalUpdatedDate(new Date());
                        userTest.setLocalUpdatedDate(new Date());

                        realm.commitTransaction();
                        // Hide the edit and delete items, re-read the results and redraw, the same
                        // steps the delete handler takes after its commit.
                        hideEditDeleteControl();
                        testResults = getTestResultsFromDb();
                        drawChart(testResults);
                        new LoginPrompt(getActivity()).showForm();
                    }
                });
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the chart and the detail panel. Its data depends on the user test found by the
        // local id in the arguments.
        View view = inflater.inflate(R.layout.fragment_test_details, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.chart_details_linear);
        // activity must be set before the argument branch and before the toolbar and color calls
        // below.
        activity = (MainActivity) getActivity();

        Bundle arguments = getArguments();
        if (arguments != null) {
            userTestLocalId = arguments.getString(KEY_USER_TEST_ID);
            // userTest is re-read by local id. testResults holds its results not flagged deleted,
            // read again on every redraw.
            RealmQuery<UserTest> realmQuery = realm.where(UserTest.class).equalTo("localId", userTestLocalId);
            // The user test is expected to exist for this id; its linked Test supplies the name
            // and the reference bounds.
            userTest = realmQuery.findFirst();
            Log.i("Get user test && local Id from onCreateView :: " + userTest + " , " + userTestLocalId);
            test = userTest.getTest();
            testResults = getTestResultsFromDb();

            Log.i("TEST DETAILS FRAGMENT get test name:: " + test.getName());
        } else {
            Log.i("TEST DETAILS FRAGMENT get argument:: " + null);
        }

        // The toolbar title is the test's name.
        activity.getToolbar().setTitle(test.getName());
        chart = (DetailLineChart) view.findViewById(R.id.line_chart_details);
        // The chart uses only the left y axis; the right axis is disabled further down.
        YAxis leftAxis = chart.getAxisLeft();
        XAxis xAxis = chart.getXAxis();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        // The high reference value is drawn as a pink limit line, and the low value below it as a
        // light pink line, both behind the data.
        LimitLine upperLimitLine = new LimitLine(test.getHighValue());
        upperLimitLine.setLineColor(activity.getResources().getColor(R.color.welvania_primary_pink));
        leftAxis.addLimitLine(upperLimitLine);

        LimitLine lowerLimitLine = new LimitLine(test.getLowValue());
        lowerLimitLine.setLineColor(activity.getResources().getColor(R.color.welvania_primary_pink_light));
        leftAxis.addLimitLine(lowerLimitLine);

        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        // Labels sit at the bottom, and the first and last are kept from being clipped at the
        // chart edges.
        xAxis.setAvoidFirstLastClipping(true);

        chart.setDescription("");
        chart.setDrawGridBackground(false);
        // The y values animate in over 1000 ms with a cubic ease-out.
        chart.animateY(1000, Easing.EasingOption.EaseOutCubic);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setMinimumHeight(500);
        chart.getAxisRight().setEnabled(false);
        chart.setSafeZoneColor(activity.getResources().getColor(R.color.welvania_primary_pink_light));
        chart.setDragEnabled(true);
        chart.setTouchEnabled(true);
        // Selection events go to onValueSelected and onNothingSelected in this fragment.
        chart.setOnChartValueSelectedListener(this);
        chart.getLegend().setEnabled(false);

        // The detail panel views are found after the chart setup; drawChart needs them, so they
        // must be assigned before the first draw below.
        mEntryDetailButton = (Button) view.findViewById(R.id.entry_detail);
        mValue = (TextView) view.findViewById(R.id.my_value);
        mReferenceValue = (TextView) view.findViewById(R.id.reference_value);
        valueCircle = (ImageView) view.findViewById(R.id.pink_dots);
        referenceValueLine = (ImageView) view.findViewById(R.id.reference_value_line);
        mEntryDescription = (TextView) view.findViewById(R.id.entry_description);

        // With no results there is no chart data, and every view of the detail panel is hidden.
        if (testResults != null && testResults.size() > 0) {
            drawChart(testResults);
        } else {
            mEntryDescription.setVisibility(View.GONE);
            mEntryDetailButton.setVisibility(View.GONE);
            valueCircle.setVisibility(View.GONE);
            mValue.setVisibility(View.GONE);
            mReferenceValue.setVisibility(View.GONE);
            referenceValueLine.setVisibility(View.GONE);
        }

        Log.i("TEST DETAILS FRAGMENT :: onCreateView");
        return view;
    }


    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        // The entry's x index is its position in testResults, because drawChart used the loop
        // index as x, so this picks the tapped result. Selecting a point is what makes edit and
        // delete available.
        currentlySelectedResult = testResults.get(entry.getXIndex() );
        showEditDeleteControl();

        // Only values strictly above the high value or strictly below the low value count as out
        // of range. With low 4 and high 11, a value of 11 takes the blue "within" branch and 11.5
        // takes the pink "higher" branch.
        if (entry.getVal() > test.getHighValue()) {
            mEntryDetailButton.setBackgroundResource(R.drawable.myloginbutton);
            valueCircle.setBackgroundResource(R.drawable.pink_dots);
            mEntryDescription.setTextColor(getResources().getColor(R.color.welvania_primary_pink));
            mEntryDetailButton.setPadding(25, 0, 25, 0);
            mEntryDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_white_24dp, 0, 0, 0);
            mEntryDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Out-of-range values link the detail button to the matching high or low
                    // description, and in-range values link it to the test's general description.
                    showPopup(test.getHighValueDescription());
                }
            });
            mEntryDescription.setText(String.valueOf(entry.getVal()) + getString(R.string.is_higher_than_recommended_value));
        } else if (entry.getVal() < test.getLowValue()) {
            mEntryDetailButton.setBackgroundResource(R.drawable.myloginbutton);
            valueCircle.setBackgroundResource(R.drawable.pink_dots);
            mEntryDescription.setTextColor(getResources().getColor(R.color.welvania_primary_pink));
            mEntryDetailButton.setPadding(25, 0, 25, 0);
            mEntryDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_white_24dp, 0, 0, 0);
            mEntryDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(test.getLowValueDescription());
                }
            });
            mEntryDescription.setText(String.valueOf(entry.getVal()) + getString(R.string.is_lower_than_recommended_value));
        } else {
            mEntryDetailButton.setBackgroundResource(R.drawable.inverse_login_button);
            valueCircle.setBackgroundResource(R.drawable.blue_dots);
            mEntryDescription.setTextColor(getResources().getColor(R.color.welvania_primary_blue));
            mEntryDetailButton.setPadding(25, 0, 25, 0);
            mEntryDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_white_24dp, 0, 0, 0);
            mEntryDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(test.getDescription());
                }
            });
            mEntryDescription.setText(String.valueOf(entry.getVal()) + getString(R.string.is_within_recommended_values));
        }
    }

    /**
     * A tap that selects no point hides the edit and delete items, but currentlySelectedResult
     * keeps the last selected result.
     */
    @Override
    public void onNothingSelected() {
        hideEditDeleteControl();
    }

    /**
     * The null check covers users for whom the menu was never created. Both items are assigned
     * together in onCreateOptionsMenu, so checking deleteItem covers editItem too.
     */
    private void showEditDeleteControl() {
        if (deleteItem != null) {
            deleteItem.setVisible(true);
            editItem.setVisible(true);
        }
    }

    private void hideEditDeleteControl() {
        if (deleteItem != null) {
            deleteItem.setVisible(false);
            editItem.setVisible(false);
        }
    }

    /**
     * Rebuilds the chart from results, with x index i for results.get(i), and then sets the detail
     * panel from the last result. It is called on first display and after every add, edit or
     * delete.
     */
    private void drawChart(ArrayList<TestResult> results) {

        ArrayList<Entry> datapoints = new ArrayList<Entry>();
        // maxValue starts from the first result, and the loop only replaces it from index 1
        // onward; with an empty list it stays 0.
        float maxValue = 0;
        if (results.size() > 0) {
            maxValue = results.get(0).getValue();
        }
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < results.size(); i++) {
            TestResult result = results.get(i);

            Entry e = new Entry(result.getValue(), i);
            datapoints.add(e);

            if (i > 0 && result.getValue() > maxValue) {
                maxValue = result.getValue();
            }

            // A point is colored pink when it lies strictly outside the bounds and blue otherwise,
            // the same rule onValueSelected and the panel use.
            if (result.getValue() > test.getHighValue() || result.getValue() < test.getLowValue()) {
                colors.add(activity.getResources().getColor(R.color.welvania_primary_pink));
            } else {
                colors.add(activity.getResources().getColor(R.color.welvania_primary_blue));
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd");
            // X labels use the MMM-dd pattern, and a result without a date gets an empty label.
            xVals.add(result.getDate() == null ? "" : dateFormat.format(result.getDate()));
        }

        // The axis maximum is raised only when every value is below the high value. With high 11
        // and values 5 and 8, maxValue is 8, so the axis top becomes 21 and the upper limit line
        // stays in view; an empty list also takes this branch.
        if (maxValue < test.getHighValue()) {
            chart.getAxisLeft().setAxisMaxValue(test.getHighValue() + 10);
        }

        LineDataSet dataset = new LineDataSet(datapoints, getString(R.string.wbc_levels));
        dataset.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataset.setDrawCircleHole(false);
        dataset.setFillColor(activity.getResources().getColor(R.color.welvania_primary_blue));
        dataset.setLineWidth(1f);
        dataset.setCircleSize(8f);
        dataset.setCircleColors(colors);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataset);

        LineData data = new LineData(xVals, dataSets);
        chart.setData(data);
        chart.invalidate();

        // At most five x positions are visible at once, and the view moves toward the end. With 8
        // results it moves to x 3, showing indexes 3 to 7.
        chart.setVisibleXRangeMaximum(5);
        chart.setVisibleXRangeMinimum(0);
        chart.moveViewToX(data.getXValCount() - 5);

        if (results.size() > 0) {
            // The panel describes the newest result in list order, using the same three branches
            // as onValueSelected.
            TestResult lastResultObj = results.get(results.size() - 1);

            if (lastResultObj.getValue() > test.getHighValue()) {
                mEntryDetailButton.setBackgroundResource(R.drawable.myloginbutton);
                valueCircle.setBackgroundResource(R.drawable.pink_dots);
                mEntryDescription.setTextColor(getResources().getColor(R.color.welvania_primary_pink));
                mEntryDetailButton.setPadding(25, 0, 25, 0);
                mEntryDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_white_24dp, 0, 0, 0);
                mEntryDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(test.getHighValueDescription());
                    }
                });
                mEntryDescription.setText(String.valueOf(lastResultObj.getValue()) + getString(R.string.is_higher_than_recommended_value));
            } else if (lastResultObj.getValue() < test.getLowValue()) {
                mEntryDetailButton.setBackgroundResource(R.drawable.myloginbutton);
                valueCircle.setBackgroundResource(R.drawable.pink_dots);
                mEntryDescription.setTextColor(getResources().getColor(R.color.welvania_primary_pink));
                mEntryDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_white_24dp, 0, 0, 0);
                mEntryDetailButton.setPadding(25, 0, 25, 0);
                mEntryDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(test.getLowValueDescription());
                    }
                });
                mEntryDescription.setText(String.valueOf(lastResultObj.getValue()) + getString(R.string.is_lower_than_recommended_value));
            } else {
                mEntryDetailButton.setBackgroundResource(R.drawable.inverse_login_button);
                valueCircle.setBackgroundResource(R.drawable.blue_dots);
                mEntryDescription.setTextColor(getResources().getColor(R.color.welvania_primary_blue));
                mEntryDetailButton.setPadding(25, 0, 25, 0);
                mEntryDetailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_white_24dp, 0, 0, 0);
                mEntryDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(test.getDescription());
                    }
                });
                mEntryDescription.setText(String.valueOf(lastResultObj.getValue()) + getString(R.string.is_within_recommended_values));
            }
            // Clears any highlighted point, so the panel now describes the last result rather than
            // a tapped one.
            chart.highlightValue(-1, -1);
            mEntryDescription.setVisibility(View.VISIBLE);
            mEntryDetailButton.setVisibility(View.VISIBLE);
            valueCircle.setVisibility(View.VISIBLE);
            mValue.setVisibility(View.VISIBLE);
            mReferenceValue.setVisibility(View.VISIBLE);
            referenceValueLine.setVisibility(View.VISIBLE);
        } else {
            mEntryDescription.setVisibility(View.GONE);
            mEntryDetailButton.setVisibility(View.GONE);
            valueCircle.setVisibility(View.GONE);
            mValue.setVisibility(View.GONE);
            mReferenceValue.setVisibility(View.GONE);
            referenceValueLine.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content of R.id.container with an EntryDetailFragment that shows the given
     * text. The transaction is added to the back stack, so Back returns to this chart.
     */
    private void showPopup(String text) {
        EntryDetailFragment entryDetailFragment = EntryDetailFragment.newInstance(text);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, entryDetailFragment);
        fragmentTransaction.addToBackStack("Entry");
        fragmentTransaction.commit();
    }

    /**
     * Returns a plain ArrayList of this user test's results that are not flagged deleted. It
     * matches the results linked to the user test rather than walking the parent's results list.
     */
    private ArrayList<TestResult> getTestResultsFromDb() {
        ArrayList<TestResult> testResultsDB = new ArrayList<>();
        RealmResults<TestResult> realmResults = realm.where(TestResult.class)
                .equalTo("tests.localId", userTestLocalId)
                .findAll().where()
                .equalTo("isDeleted", false)
                .findAll();
        // The copy is a plain list, so its size and order do not change with later Realm writes
        // until this method runs again; the elements themselves are still Realm-managed objects.
        for (int i = 0; i < realmResults.size(); i++) {
            testResultsDB.add(realmResults.get(i));
        }
        return testResultsDB;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (realm != null) {
            realm.close();
        }
    }
}
