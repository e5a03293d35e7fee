/*
 * Records an expected due date as "yyyy-MM-dd", picked directly or derived from the first day of
 * the last period by adding 280 days. One DatePickerDialog is built in onCreateView and shared by
 * two click listeners. Each listener sets mode and the allowed range before showing the dialog.
 * onDateSet reads mode to decide whether to add 280 days, writes the result to dueDateTextview and
 * passes it to onQuestionAnswered. The preview starts at today plus 280 days.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvania.android.databinding.DueDateQuestionBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DueDateQuestionFragment extends AbstractQuestionFragment implements TextView.OnEditorActionListener, DatePickerDialog.OnDateSetListener {

    InputMethodManager imm;
    DueDateQuestionBinding binding;

    /**
     * Picking on the preview selects the due date itself.
     */
    public static final int MODE_DUE_DATE = 1;
    /**
     * Picking through the calculate link selects the first day of the last period, and onDateSet
     * shifts it forward by 280 days.
     */
    public static final int MODE_LAST_PERIOD = 2;

    /**
     * Starts as MODE_DUE_DATE, and each listener sets it again before showing the shared dialog,
     * so onDateSet always sees the mode of the listener that opened it.
     */
    private int mode = MODE_DUE_DATE;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (imm != null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        Gson gson = new Gson();
        Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        final SimpleQuestionViewModel vm = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);

        final DueDateQuestionFragment fragment = this;
        vm.setListener(new SimpleQuestionViewModel.UserInteractionListener() {
            @Override
            public void onBackPressed() {
                getActivity().onBackPressed();
            }

            @Override
            public void onCancelled() {
                fragment.onCancelled();
            }

            @Override
            public void onSkipped() {
                fragment.onQuestionAnswered("");
            }
        });

        // The preview date is today plus 280 days; adding to DAY_OF_YEAR rolls into the next year
        // when needed.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_YEAR, 280);

        // MONTH is zero-based, hence +1; month and day are padded to two digits and the year is
        // printed as is.
        String month2String = String.format("%02d", maxDate.get(Calendar.MONTH)+1);
        String day2String = String.format("%02d", maxDate.get(Calendar.DAY_OF_MONTH));
        String date = maxDate.get(Calendar.YEAR) + "-" + month2String + "-" + day2String;

        Calendar currentDateCalendar = Calendar.getInstance();
        // Created once and reused by both listeners, with today as the starting selection.
        final DatePickerDialog dpd = DatePickerDialog.newInstance(
            DueDateQuestionFragment.this,
            currentDateCalendar.get(Calendar.YEAR),
            currentDateCalendar.get(Calendar.MONTH),
            currentDateCalendar.get(Calendar.DAY_OF_MONTH));

        binding = DueDateQuestionBinding.inflate(inflater);
        // The preview shows the projected date before any pick; picks are written to
        // dueDateTextview, not to this view.
        binding.dueDatePreview.setText(date);
        binding.setVm(vm);



        binding.dueDatePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode must be set before show so that onDateSet applies the right conversion.
                mode = MODE_DUE_DATE;
                Calendar currentDateCalendar = Calendar.getInstance();
                currentDateCalendar.add(Calendar.DAY_OF_YEAR, 280);

                // The due-date range runs from today to today plus 280 days.
                dpd.setMinDate(Calendar.getInstance());
                dpd.setMaxDate(currentDateCalendar);
                dpd.show(getActivity().getFragmentManager(), "due_date");
            }
        });

        binding.calculateDueDateTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to last-period mode also changes the shared dialog's range.
                mode = MODE_LAST_PERIOD;

                Calendar currentDateCalendar = Calendar.getInstance();
                // The last-period range runs from 280 days ago to today, so the derived due date
                // falls between today and 280 days ahead.
                currentDateCalendar.add(Calendar.DAY_OF_YEAR, -280);

                dpd.setMinDate(currentDateCalendar);

                currentDateCalendar = Calendar.getInstance();
                dpd.setMaxDate(currentDateCalendar);
                dpd.show(getActivity().getFragmentManager(), "due_date");
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // Starts from the current instant and overwrites only year, month and day.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.YEAR, year);
        now.set(Calendar.MONTH, month);
        now.set(Calendar.DAY_OF_MONTH, day);
        // Adding to DAY_OF_MONTH carries over month and year ends. For example a last period on
        // day-of-year 10 gives day-of-year 290 of the same year, and later picks roll into the
        // next year.
        if(mode == MODE_LAST_PERIOD)
            now.add(Calendar.DAY_OF_MONTH, 280);
        String month2String = String.format("%02d", now.get(Calendar.MONTH)+1);
        String day2String = String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
        String date = now.get(Calendar.YEAR) + "-" + month2String + "-" + day2String;
        binding.dueDateTextview.setText(date);
        // Records the derived or picked date in "yyyy-MM-dd" form, the same form as the preview.
        onQuestionAnswered(date);
    }



    /**
     * Called when an action is being performed.
     *
     * @param v        The view that was clicked.
     * @param actionId Identifier of the action.  This will be either the
     *                 identifier you supplied, or {@link EditorInfo#IME_NULL
     *                 EditorInfo.IME_NULL} if being called due to the enter key
     *                 being pressed.
     * @param event    If triggered by an enter key, this is the event;
     *                 otherwise, this is null.
     * @return Return true if you have consumed the action, else false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_DONE is handled, and the raw text is recorded as the answer without
        // checking that it is a date.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String name = v.getText().toString();
            onQuestionAnswered(name);
            handled = true;
        }

        return handled;
    }
}
