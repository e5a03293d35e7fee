/*
 * Shows the history of one test. onCreateView loads the results that are not deleted and are
 * linked to the test whose local id came in through newInstance's arguments, sorted by date. It
 * plots them as coloured dots on a scatter chart whose y range is padded around the test's low and
 * high values, and it shows a description chosen by where the newest result falls. The low and
 * high bounds are kept in fields so that tapping a dot (onValueSelected) can write a remark about
 * that result. The Realm opened in onCreateView is closed in onDestroyView, and the host must
 * implement OnFragmentInteractionListener or onAttach throws.
 */
package com.welvania.android.ui.fragments.v2;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.UserTest;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.view.CustomScatterChart;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TestDetailsFragmentV2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TestDetailsFragmentV2 extends Fragment implements OnChartValueSelectedListener{

    // argument key for the local id of the test to show
    private static final String TEST_LOCAL_ID = "testLocalId";

    /**
     * Set in onCreate from the argument bundle and used by the query in onCreateView; it stays
     * null when no arguments were supplied.
     */
    private String mtestLocalId;

    private OnFragmentInteractionListener mListener;

    Realm realm;

    CustomScatterChart testChart;

    UserTest userTest;

    TextView aboutTestTextView;
    TextView testDescriptionTextview;

    TextView weekTextView;

    ImageButton backImageButton;

    BaseUIActivity activity;

    /**
     * The result behind the dot most recently tapped, taken from that entry's attached data.
     */
    TestResult currentlySelectedTestValue = null;
    TextView remarksTextView;

    /**
     * Copied from the test in onCreateView so onValueSelected compares a tapped value against the
     * same bounds; a value equal to either bound counts as in range.
     */
    float highvalue;
    float lowvalue;

    /**
     * The id goes into the argument bundle rather than a field, so it is still there when the
     * system recreates the fragment through the empty constructor.
     */
    public static TestDetailsFragmentV2 newInstance(String testLocalId) {
        TestDetailsFragmentV2 fragment = new TestDetailsFragmentV2();
        Bundle args = new Bundle();
        args.putString(TEST_LOCAL_ID, testLocalId);
        fragment.setArguments(args);
        return fragment;
    }

    public TestDetailsFragmentV2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mtestLocalId = getArguments().getString(TEST_LOCAL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_test_details_fragment_v2, container, false);

        activity = (BaseUIActivity)getActivity();

        weekTextView = (TextView)view.findViewById(R.id.week_textview);
        remarksTextView = (TextView)view.findViewById(R.id.remarks_textview);

        testChart = (CustomScatterChart) view.findViewById(R.id.test_chart);
        // Taps on the chart are routed to onValueSelected and onNothingSelected below.
        testChart.setOnChartValueSelectedListener(this);
        testDescriptionTextview = (TextView)view.findViewById(R.id.test_description_textview);
        aboutTestTextView = (TextView)view.findViewById(R.id.about_test_textview);

        backImageButton = (ImageButton)view.findViewById(R.id.back_image_button);

        // Opened once per view and closed in onDestroyView, so testResults, lastResult and
        // userTest read through it belong to the life of this view.
        realm = Realm.getDefaultInstance();

        // Both conditions must hold: the result is not flagged deleted, and its "tests" link holds
        // a test with the requested local id.
        RealmQuery<TestResult> realmQuery = realm.where(TestResult.class);
        realmQuery.beginGroup();
        realmQuery.equalTo("isDeleted", false);
        realmQuery.equalTo("tests.localId", mtestLocalId);
        realmQuery.endGroup();

        // Sorted oldest first, so last() is the newest result and each result's index in this list
        // becomes its x position on the chart.
        RealmResults<TestResult> testResults = realmQuery.findAllSorted("date", Sort.ASCENDING);

        TestResult lastResult = testResults.last();
        // The test's name, bounds and description texts are all read from the first test linked to
        // the newest result.
        userTest = lastResult.getTests().first();



        YAxis leftAxis = testChart.getAxisLeft();
        XAxis xAxis = testChart.getXAxis();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);

        testChart.setNoDataTitle(getActivity().getResources().getString(R.string.no_measurements_added));
        testChart.setNoDataDescription1(getActivity().getResources().getString(R.string.keep_track_of_your_progress));
        testChart.setNoDataDescription2(getActivity().getResources().getString(R.string.add_data_to_the_curve));

        testChart.setDescription("");
        testChart.setDrawGridBackground(false);

        testChart.animateY(1000, Easing.EasingOption.EaseOutCubic);

        testChart.setDoubleTapToZoomEnabled(false);

        testChart.setMinimumHeight(500);

        testChart.getAxisRight().setEnabled(false);

        testChart.setDragEnabled(true);

        // enable highlighting
        testChart.setHighlightEnabled(true);

        leftAxis.removeAllLimitLines();

        if(testResults.size() > 0) {
            // Two limit lines sit at the test's high and low values on the left axis, drawn in a
            // transparent colour.
            LimitLine ll = new LimitLine(userTest.getTest().getHighValue());
            ll.setLineColor(getActivity().getResources().getColor(R.color.tw__transparent));
            leftAxis.addLimitLine(ll);

            LimitLine ll2 = new LimitLine(userTest.getTest().getLowValue());
            ll2.setLineColor(getActivity().getResources().getColor(R.color.tw__transparent));
            leftAxis.addLimitLine(ll2);
        }
        else {

            testChart.invalidate();
            testChart.clear();
        }

        if(testResults.size() > 0) {
            testChart.setSafeZoneColor(getActivity().getResources().getColor(R.color.color_v2_belly_dots));
        }

        ArrayList<Entry> valsScatter = new ArrayList<Entry>();

        Legend legend = testChart.getLegend();
        legend.setEnabled(false);

        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Integer> colorsOfChartBall = new ArrayList<Integer>();

        SimpleDateFormat simpleDateFormat = null;

 
        // The label format depends on the build flavour: the "generic" flavour uses a month-day
        // pattern in the default locale, and every other flavour uses a pattern with the Chinese
        // locale.
        if(BuildConfig.FLAVOR.equals("generic")){
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat = new SimpleDateFormat("MMM-dd");
        }
        else{
            Locale primary = new Locale("zh", "CN");
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            simpleDateFormat = new SimpleDateFormat("MMMdd日", primary);
        }

        // Start values for tracking the lowest and highest result in the loop; they decide below
        // whether the axis range must widen past the test's bounds.
        float smallestValue = 1000;
        float highestValue = 0;
        for (int i = 0; i < testResults.size(); i++) {
            TestResult testResult = testResults.get(i);
            // The x index i ties each dot to the date label added at the same index of xVals, and
            // the TestResult rides along as entry data for onValueSelected.
            valsScatter.add(new Entry(testResult.getValue(), i, testResult));

            // A result strictly above the high value or below the low value gets the pink colour
            // and the rest get the in-range colour; colours are added in entry order, so setColors
            // pairs them one to one.
            if( (testResult.getValue() > userTest.getTest().getHighValue())
                    || (testResult.getValue() < userTest.getTest().getLowValue())){
                colorsOfChartBall.add(getActivity().getResources().getColor(R.color.color_v2_pink));
            }
            else{
                colorsOfChartBall.add(getActivity().getResources().getColor(R.color.color_v2_belly_dots));
            }

            if( testResult.getValue()<smallestValue){
                smallestValue = testResult.getValue();
            }

            if( testResult.getValue()>highestValue){
                highestValue = testResult.getValue();
            }

            xVals.add(simpleDateFormat.format(testResult.getDate()));
        }

        // By default the axis runs 10% beyond the test's bounds: low 70 and high 100 give 63 to
        // 110. A result under the low bound moves the minimum to 90% of the smallest result (50
        // gives 45), never below zero, and a result over the high bound moves the maximum to 110%
        // of the highest (120 gives 132).
        leftAxis.setAxisMinValue(userTest.getTest().getLowValue() - (userTest.getTest().getLowValue() *.1f));

        if(smallestValue < userTest.getTest().getLowValue()){

            leftAxis.setAxisMinValue(Math.max((smallestValue-(smallestValue*.1f)), 0));
            leftAxis.setStartAtZero(false);
        }

        leftAxis.setAxisMaxValue(userTest.getTest().getHighValue() + (userTest.getTest().getHighValue() *.1f));

        if(highestValue > userTest.getTest().getHighValue()){

            leftAxis.setAxisMaxValue(highestValue+(highestValue*.1f));
        }

        // create a dataset and give it a type
        final ScatterDataSet d1 = new ScatterDataSet(valsScatter, "DS 1");

        d1.setDrawValues(false);
        d1.setColors(colorsOfChartBall);

        d1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        d1.setScatterShapeSize(10f);

        d1.setHighlightEnabled(true);

        ArrayList<ScatterDataSet> sets = new ArrayList<ScatterDataSet>();
        sets.add(d1);


        // The x labels and the single dataset are combined here; xVals and valsScatter have one
        // item per result in the same order.
        ScatterData mData = new ScatterData(xVals, sets);

        // set the data and list of lables into chart
        testChart.setData(mData);


        testChart.invalidate();


        // At most six dates are visible at once, and the view is moved towards the newest ones: 10
        // results give moveViewToX(4), showing indexes 4 to 9, while 4 results give moveViewToX(4)
        // directly.
        testChart.setVisibleXRangeMaximum(6);

        int maxValueToSet;

        if(mData.getXValCount()> 6){
            maxValueToSet = mData.getXValCount()-6;
        }
        else{
            maxValueToSet = mData.getXValCount();
        }


        testChart.moveViewToX(maxValueToSet);


        aboutTestTextView.setText(getResources().getString(R.string.about_your)+" "+userTest.getTest().getName()+":");

        //checking test range
        highvalue = userTest.getTest().getHighValue();
        lowvalue = userTest.getTest().getLowValue();

        // The description follows the newest result: the high-value text above the high bound, the
        // low-value text below the low bound, and the general description otherwise.
        if(lastResult.getValue() > highvalue){
            testDescriptionTextview.setText( userTest.getTest().getHighValueDescription());
        }
        else if( lastResult.getValue() < lowvalue){
            testDescriptionTextview.setText(userTest.getTest().getLowValueDescription());
        }
        else {
            testDescriptionTextview.setText(userTest.getTest().getDescription());
        }

        //setting week text

        weekTextView.setText(getResources().getString(R.string.week_v2)+(activity.getCurrentPosition()+1));


        // The back button hands over to the activity's own back handling.
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  getActivity().onBackPressed();
            }
        });

        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onCreateView, pairing each view creation with one close.
        realm.close();
    }

    /**
     * Forwards to the host's listener only while attached; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface throws at once, so mListener
        // is never a wrong type.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        // The entry's data is the TestResult attached when the chart was built, so the remark
        // describes exactly the tapped result.
        currentlySelectedTestValue = (TestResult)e.getData();

        if(currentlySelectedTestValue.getValue() > highvalue){
            remarksTextView.setText(getResources().getString(R.string.your)+" "+userTest.getTest().getName()+" " +
                                        getResources().getString(R.string.higher_than));
        }
        else if( currentlySelectedTestValue.getValue() < lowvalue){
            remarksTextView.setText(getResources().getString(R.string.your)+" "+userTest.getTest().getName()+" " +
                                        getResources().getString(R.string.lower_than));
        }
        else {
            remarksTextView.setText(getResources().getString(R.string.your)+" "+userTest.getTest().getName()+" " +
                                        getResources().getString(R.string.fine_level));
        }
    }

    @Override
    public void onNothingSelected() {
        // Clearing the selection always shows the in-range remark, whatever values are plotted.
        remarksTextView.setText( getResources().getString(R.string.your)+" "+userTest.getTest().getName()+" " +
                                    getResources().getString(R.string.fine_level));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
