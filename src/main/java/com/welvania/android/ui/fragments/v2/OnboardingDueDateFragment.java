/*
 * Asks for a due date during onboarding. Tapping the right-hand drawable of the date field opens a
 * list dialog. Its first item shows a DatePickerDialog limited to the range from today to 280 days
 * ahead, and its second pushes OnboardingCalculateDueDateFragment to work the date out from
 * another date. onDateSet stores the picked date unchanged, while the skip option stores a date
 * eight months ahead; both save the session user and replace the activity with BaseUIActivity. The
 * preview field starts at today's date in yyyy-MM-dd form.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Class that renders the due date fragment
 */
public class OnboardingDueDateFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    View view;

    private TextView mDueDateTextview;

    private TextView mDueDatePreviewTextview;

    private TextView mSkipDueDateTextview;

    ImageButton mBackImageButton;

    ImageButton mCancelImageButton;

    /**
     * Rebuilt each time the first dialog item is chosen, so every picker gets fresh bounds.
     */
    DatePickerDialog dpd;
    /**
     * minDate and maxDate are the lower and upper bounds of the direct due date picker.
     */
    Calendar currentDateCalendar, minDate, maxDate;

    SimpleDateFormat sdf ;
    /**
     * dueDateString holds the last picked date as shown in the preview. currentDateandTimeString
     * holds today's date, used as the initial preview.
     */
    String dueDateString, currentDateandTimeString;
    TextView mSkipTextview;


    public OnboardingDueDateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate( R.layout.fragment_onboarding_duedate, container, false);

        // init only wires listeners. The calendars and sdf those listeners use are assigned just
        // below, before any tap can reach them.
        init();

        // minDate holds the moment of view creation, so the earliest selectable due date is
        // today.
        minDate = Calendar.getInstance();
        currentDateCalendar = Calendar.getInstance();
        // Starts as today and is replaced by a fresh today-plus-280-days value each time the
        // picker opens.
        maxDate = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDateandTimeString = sdf.format(new Date());
        mDueDatePreviewTextview.setText(currentDateandTimeString);

        return view;
    }

    /**
     * Helper method that initializes the required view
     */
    public void init() {
        mSkipDueDateTextview = (TextView) view.findViewById(R.id.skip_due_date_textview);
        mSkipDueDateTextview.setOnClickListener(this);
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mCancelImageButton = (ImageButton) view.findViewById(R.id.image_cancel);
        mDueDateTextview = (TextView) view.findViewById(R.id.due_date_textview);
        mDueDateTextview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getRawX is a screen coordinate, while getRight is the view's right edge
                    // within its parent. A tap counts when its x is at least that edge minus the
                    // width of the right drawable, which is index 2.
                    if (event.getRawX() >= (mDueDateTextview.getRight() - mDueDateTextview.getCompoundDrawables()[2].getBounds().width())) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        // Positions follow the due_date_selection_items array. Position 0 opens
                        // the direct picker and position 1 opens the calculation screen.
                        alertDialog.setItems(getResources().getStringArray(R.array.due_date_selection_items), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Latest selectable due date is 280 days from today
                                        maxDate = Calendar.getInstance();
                                        maxDate.add(Calendar.DAY_OF_YEAR, 280);
                                        // The picker opens on today's date from
                                        // currentDateCalendar. Months are zero-based, as in
                                        // Calendar.
                                        dpd = DatePickerDialog.newInstance(OnboardingDueDateFragment.this, currentDateCalendar.get(Calendar.YEAR), currentDateCalendar
                                                .get(Calendar.MONTH), currentDateCalendar.get(Calendar.DAY_OF_MONTH));

                                        // The library picker is shown through the activity's
                                        // framework fragment manager, not this fragment's support
                                        // manager.
                                        dpd.show(getActivity().getFragmentManager(), "Date");

                                        dpd.setMinDate(minDate);
                                        dpd.setMaxDate(maxDate);
                                        break;

                                    case 1:
                                        Fragment fragment = new OnboardingCalculateDueDateFragment();
                                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                        fragmentTransaction.replace(R.id.container_view, fragment);
                                        // Added to the back stack, so back from the calculation
                                        // screen returns here.
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();

                                        break;
                                }
                            }
                        });

                        alertDialog.show();
                        // Consuming the touch keeps an icon tap from also firing a click. Other
                        // taps return false and reach onClick.
                        return true;
                    }
                }
                return false;
            }
        });

        mDueDatePreviewTextview = (TextView) view.findViewById(R.id.due_date_preview);

        mDueDateTextview.setOnClickListener(this);

        mBackImageButton.setOnClickListener(this);

        mCancelImageButton.setOnClickListener(this);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // set changes only the date fields, so the stored Date keeps the time of day from
        // getInstance.
        calendar.set(year, month, day);
        Date calculatedDate = new Date(calendar.getTimeInMillis());
        // sdf is assigned in onCreateView, which runs before the picker can be opened.
        dueDateString = sdf.format(calculatedDate);
        mDueDatePreviewTextview.setText(dueDateString);

        SessionManager sessionManager = SessionManager.getInstance(getContext());
        User user = sessionManager.getUser();
        user.setDueDate(calculatedDate);
        // The session user is changed in place and saved again, so the due date persists.
        sessionManager.createLoginSession(user);
        // finish only schedules the close, so getActivity is still usable for the Intent that
        // follows.
        getActivity().finish();
        Intent i  =new Intent(getActivity(), BaseUIActivity.class);
        startActivity(i);


    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.skip_due_date_textview:
                // Skipping sets a default due date eight months from today
                SessionManager sessionManager = SessionManager.getInstance(getContext());
                User user = sessionManager.getUser();
                Calendar cal = Calendar.getInstance();
                // Calendar clamps the day when the target month is shorter. For example, the 31st
                // becomes the 30th when the month eight months ahead has 30 days.
                cal.add(Calendar.MONTH, 8);
                user.setDueDate(cal.getTime());
                sessionManager.createLoginSession(user);
                getActivity().finish();
                Intent i  =new Intent(getActivity(), BaseUIActivity.class);
                startActivity(i);
                break;

            case R.id.image_back:
                getActivity().onBackPressed();
                break;

            case R.id.image_cancel:
                Fragment fragment = new OnboardingIntroductionFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragmentTransaction.replace(R.id.container_view, fragment);
                // Drops this fragment while replacing the container. No back stack entry is added,
                // so cancel leaves the flow for the introduction.
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
        }
    }

}
