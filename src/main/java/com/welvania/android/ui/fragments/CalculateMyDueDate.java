/*
 * Shows a date field that starts at today's date in yyyy-MM-dd form and opens a Material date
 * picker capped at today when tapped. The chosen date is written back into the field. It is also
 * passed to the host activity as year, zero-based month and day through OnCalculateListener, which
 * onAttach requires the activity to implement. The host must also be a TrackableActivity, because
 * view creation and each tap log Mixpanel events through it.
 */
package com.welvania.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.utils.TrackableActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalculateMyDueDate extends Fragment implements DatePickerDialog.OnDateSetListener{
    TextView calculateDateView;
    private int year;
    private int month;
    private int day;
    /**
     * Set in onAttach from the host activity; onDateSet calls it without a null check, so
     * attachment must happen first.
     */
    OnCalculateListener mListener;
    DatePickerDialog dpd;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.fragment_calculate_my_due_date,container, false);
        ((TrackableActivity)getActivity()).getMixpanel().track("CALCULATE_DATE_VIEW");

        TextView textView = (TextView)view.findViewById(R.id.first_day);
        final String first = getResources().getString(R.string.first);
        final String next = getResources().getString(R.string.next);
        // Joins the two string resources before parsing, so HTML markup that spans both renders as
        // one styled text.
        textView.setText(Html.fromHtml(first + next));

        // To obtain the present Date
        Calendar c = Calendar.getInstance();
        // Same pattern onDateSet builds by hand, so the field's format does not change after a
        // pick, e.g. 2016-03-05.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        calculateDateView = (TextView) view.findViewById(R.id.show_date);
        calculateDateView.setText(formattedDate);

        // Code to choose a particular date from the Calender view using the Materialize Date Picker dialog
        calculateDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TrackableActivity)getActivity()).getMixpanel().track("CALENDER_VIEW_FOR_CALCULATION_OF_DUE_DATE");
                Calendar calendar = Calendar.getInstance();
                dpd = DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) getActivity(),calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );
                // Routes the picked date to this fragment's onDateSet instead of the activity
                // passed to newInstance.
                dpd.setOnDateSetListener(CalculateMyDueDate.this);
                // Passing the current time as the maximum stops any day after today from being
                // picked.
                dpd.setMaxDate(calendar);
                dpd.show(getActivity().getFragmentManager(),"Pick");
            }
        });
        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        String m,d;
        // monthOfYear is zero-based, so March arrives as 2 and is shown as "03"; %02d pads day 5
        // to "05", giving "2016-03-05".
        m = String.format("%02d",monthOfYear + 1);
        d = String.format("%02d",dayOfMonth);
        String  date = year + "-" +  m + "-" + d ;
        calculateDateView.setText(date);
        // The listener gets the raw zero-based month (2 for March), not the padded text shown in
        // the field.
        mListener.onCalculate(year,monthOfYear,dayOfMonth);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            mListener = (OnCalculateListener) activity;
        } catch (ClassCastException e) {
            // Fails at attach time with a message naming the host, so a missing interface shows up
            // before any date is picked.
            throw new ClassCastException(activity.toString() + " must implement OnCalculateListener.");
        }
    }

    public interface OnCalculateListener {
        public void onCalculate(int year, int monthOfYear, int dayOfMonth);
    }
}
