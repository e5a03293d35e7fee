/*
 * Lets the user pick a past date and turns it into a due date 280 days later. init wires a touch
 * listener on the date field that opens a DatePickerDialog only when the tap lands on the field's
 * right-hand drawable, with today as the latest date allowed. The picker calls back into
 * onDateSet, which shows the result, saves it on the session user and leaves onboarding for
 * BaseUIActivity. The back button defers to the activity, while cancel swaps the container to
 * OnboardingIntroductionFragment.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.OnBoardActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class renders the calculate due date fragment
 */
public class OnboardingCalculateDueDateFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    View view;

    TextView mCalculateDueDateTextview;

    TextView mCalculateDueDatePreviewTextview;

    ImageButton mBackImageButton;

    ImageButton mCancelImageButton;

    DatePickerDialog dpd;
    /**
     * Captured once in onCreateView. Both the picker's initial selection and its upper bound come
     * from it, so future dates cannot be chosen.
     */
    Calendar currentDateCalendar;

    OnBoardActivity onBoardActivity;
    SimpleDateFormat sdf;


    public OnboardingCalculateDueDateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_onboarding_calculate_due_date, container, false);
        // The cast throws a ClassCastException if the host is not an OnBoardActivity. Its fragment
        // manager is the one that later shows the picker.
        onBoardActivity = (OnBoardActivity) getActivity();
        currentDateCalendar = Calendar.getInstance();

        init();
        return view;
    }

    /**
     * Initalize the required views of the fragment
     */
    public void init() {
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mCancelImageButton = (ImageButton) view.findViewById(R.id.image_cancel);
        mCalculateDueDateTextview = (TextView) view.findViewById(R.id.due_date_textview);
        mCalculateDueDateTextview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getX is relative to the view, and index 2 of getCompoundDrawables is the
                    // right drawable. A tap counts when it falls within that drawable's width of
                    // the right edge. Example: a 300-pixel field with a 48-pixel icon accepts taps
                    // at x of 252 or more.
                    if (event.getX() >= (mCalculateDueDateTextview.getWidth()- mCalculateDueDateTextview.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        // Months are zero-based, as in Calendar, matching the value the picker
                        // passes back to onDateSet.
                        dpd = DatePickerDialog.newInstance(OnboardingCalculateDueDateFragment.this, currentDateCalendar.get(Calendar.YEAR), currentDateCalendar
                                .get(Calendar.MONTH), currentDateCalendar.get(Calendar.DAY_OF_MONTH));

                        dpd.show(onBoardActivity.getFragmentManager(), "Date");

                        dpd.setMaxDate(currentDateCalendar);

                        // Returning true consumes the touch, so an icon tap does not also fire a
                        // click. Returning false below lets other taps reach the click listener.
                        return true;
                    }
                }
                return false;
            }
        });

        mCalculateDueDatePreviewTextview = (TextView) view.findViewById(R.id.due_date_preview);

        mCalculateDueDatePreviewTextview.setOnClickListener(this);

        mCalculateDueDateTextview.setOnClickListener(this);

        mBackImageButton.setOnClickListener(this);

        mCancelImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction;
        Fragment  fragment;
        switch (v.getId()) {
            case R.id.image_back:
                getActivity().onBackPressed();
                break;

            case R.id.image_cancel:
                fragment = new OnboardingIntroductionFragment();
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragmentTransaction.replace(R.id.container_view, fragment);
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        sdf = new SimpleDateFormat ( "yyyy-MM-dd" ) ;
        Calendar calendar = Calendar.getInstance();
        // set changes only the date fields, so the time of day from getInstance is kept.
        calendar.set(year, monthOfYear, dayOfMonth);
        // add carries over month and year boundaries. A pick 100 days before the end of a year
        // lands 180 days into the next year.
        calendar.add(Calendar.DAY_OF_YEAR, 280);
        Date calculatedDate = new Date(calendar.getTimeInMillis());
        String newCalculatedDate = sdf.format(calculatedDate);
        mCalculateDueDatePreviewTextview.setText(newCalculatedDate);
        SessionManager sessionManager = SessionManager.getInstance(getContext());
        User user = sessionManager.getUser();
        user.setDueDate(calculatedDate);
        // The user from getUser is changed in place and saved again through createLoginSession, so
        // the due date persists with the session.
        sessionManager.createLoginSession(user);
        // finish only schedules the activity to close, so getActivity still returns it for
        // building the Intent below.
        getActivity().finish();
        Intent i  =new Intent(getActivity(), BaseUIActivity.class);
        startActivity(i);
    }
}
