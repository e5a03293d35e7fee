/*
 * Shows one user test as a compact line chart card with a title and an out-of-range alert, and
 * forwards taps to a replaceable listener. init inflates the layout into this view and strips the
 * chart down to its line and points. setUserTest stores the test and sets the title, then hands
 * the results to setData, which calls draw, and then checks the newest result against the test's
 * low and high values. draw rebuilds the whole data set each time from the stored results and
 * test, coloring each point by whether it falls inside that range. Taps on the card, title or
 * chart all reach onClick, which passes the current user test to the listener.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welvania.android.R;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.UserTest;

import io.realm.RealmList;

import java.util.ArrayList;

public class ChartPreview extends LinearLayout implements View.OnClickListener{

    /*  View Properties */
    private TextView title;
    private LineChart chart;
    LinearLayout container;
    LinearLayout alert;
    /**
     * Results last passed to setData; draw reads them together with test, so test must be set
     * before any non-empty results are.
     */
    RealmList<TestResult> results;

    /*  Private Member Variables */
    private UserTest userTest;
    private Context context;
    private Test test;

    public interface OnChartClickListener{
        void onClick(UserTest userTest, View v);
    }

    /**
     * Default listener does nothing, so taps are ignored until setChartClickListener replaces it.
     */
    OnChartClickListener listener = new OnChartClickListener() {
        @Override
        public void onClick(UserTest userTest, View v) {

        }
    };

    public ChartPreview(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ChartPreview(Context context, AttributeSet attrs){

        super(context,attrs);
        this.context = context;
        init();

    }

    public ChartPreview(Context context,AttributeSet attrs, int defStyleAtt) {
        super(context,attrs,defStyleAtt);
        this.context = context;
        init();
    }

    private void init(){
        // Inflating with this as root attaches the layout and returns this view, which is why the
        // cast to LinearLayout holds.
        container = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.chart_preview,this);
        title = (TextView) container.findViewById(R.id.chart_title);
        chart = (LineChart) container.findViewById(R.id.line_chart);

        // Minimum height is in pixels, not dp.
        chart.setMinimumHeight(300);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().disableGridDashedLine();

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().disableGridDashedLine();
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setEnabled(false);
        chart.setDescription("");

        chart.setDrawGridBackground(false);
        // Animates the y values over 1000 ms with a cubic ease-out.
        chart.animateY(1000, Easing.EasingOption.EaseOutCubic);
        chart.setDoubleTapToZoomEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        // All three views share one handler, so a tap anywhere on the card reaches the listener.
        container.setOnClickListener(this);
        title.setOnClickListener(this);
        chart.setOnClickListener(this);

        /*initialize alert views....*/
        alert = (LinearLayout) container.findViewById(R.id.chart_preview_alert);
        // Hidden until setUserTest finds an out-of-range latest result.
        alert.setVisibility(GONE);

    }

    @Override
    public void onClick(View v) {
        listener.onClick(userTest,v);
    }

    /**
     * Set datapoints values
     */
    private void setData(RealmList<TestResult> results){
        this.results = results;
        draw();
    }


    public void setUserTest(UserTest userTest){

        this.userTest = userTest;

        // test is assigned before setData because draw compares every result with its high and low
        // values.
        test = userTest.getTest();
        setTitle(test.getName());

        /*SET DATA*/
        setData(userTest.getResults());

        // Only the last result decides the alert, and the bounds are strict: with low 70 and high
        // 100, a value of 105 or 65 shows it, while 70, 80 or 100 hide it. With no results the
        // alert keeps whatever visibility it had.
        if(results!=null&&results.size()>0) {
            TestResult latestResult = results.get(results.size() - 1);
            if (latestResult.getValue() > test.getHighValue()) {
                alert.setVisibility(VISIBLE);
                TextView alertMessageText = (TextView) alert.findViewById(R.id.alert_message);
                alertMessageText.setText(context.getString(R.string.your_latest_test_is_abnormal));
            } else if (latestResult.getValue() < test.getLowValue()) {
                alert.setVisibility(VISIBLE);
                TextView alertMessageText = (TextView) alert.findViewById(R.id.alert_message);
                alertMessageText.setText(context.getString(R.string.your_latest_test_is_abnormal));
            } else {
                alert.setVisibility(GONE);
            }
        }

    }

    /**
     * Refresh Graph
     */
    public void draw(){

        // Three parallel lists. Entry i has x index i, label i + 1 (labels start at 1), and circle
        // color at index i: pink when the value is outside the test's range, blue otherwise.
        ArrayList<Entry> datapoints= new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        if(results!=null){
            for(int i=0;i<results.size();i++){
                datapoints.add(new Entry( results.get(i).getValue(),i));
                xVals.add( String.valueOf(i+1) );
                if((results.get(i).getValue() > test.getHighValue()) || (results.get(i).getValue() < test.getLowValue())){
                    colors.add(context.getResources().getColor(R.color.welvania_primary_pink));
                }else{
                    colors.add(context.getResources().getColor(R.color.welvania_primary_blue));
                }
            }
        }

        // Empty label because the legend is disabled.
        LineDataSet dataset = new LineDataSet(datapoints,"");
        dataset.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataset.setDrawCircleHole(false);
        dataset.setLineWidth(1f);
        dataset.setCircleSize(8f);
        dataset.setCircleColors(colors);
        dataset.setDrawHorizontalHighlightIndicator(false);
        dataset.setDrawVerticalHighlightIndicator(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(dataset);
        // Replaces any previous data; invalidate forces a redraw with it.
        LineData data = new LineData(xVals,dataSets);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Set the title of the graph
     */
    private void setTitle(String title){
        this.title.setText(title);
    }
    public void setChartClickListener(OnChartClickListener listener){
        // onClick calls the listener without a null check, so it must not be set to null.
        this.listener = listener;
    }


}
