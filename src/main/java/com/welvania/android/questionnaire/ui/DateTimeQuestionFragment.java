/*
 * Asks for a past date and time through two chained pickers and records the pair as one answer.
 * The field starts with the current time as "MM-dd HH:mm". Tapping it opens a date picker capped
 * at the moment the view was created. onDateSet stores the chosen date in date and monthAndDay and
 * opens a time picker. onTimeSet then builds time, updates the field and passes "yyyy-MM-dd HH:mm"
 * to onQuestionAnswered. onTimeSet depends on onDateSet having run first, because it reads the
 * fields that onDateSet fills.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.welvania.android.databinding.DateTimeQuestionBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeQuestionFragment extends AbstractQuestionFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    DateTimeQuestionBinding binding;
    /**
     * Captured once in onCreateView; the date picker both starts at and is capped by this moment,
     * and later taps do not refresh it.
     */
    Calendar now;
    InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // imm is null only on the first view creation of this instance, so the keyboard is toggled
        // once per fragment instance and not when the view is recreated.
        if (imm == null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        Gson gson = new Gson();
        final Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        final SimpleQuestionViewModel vm = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);
        final DateTimeQuestionFragment fragment = this;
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

        binding = DateTimeQuestionBinding.inflate(inflater);
        binding.setVm(vm);
        now = Calendar.getInstance();
        // Uses the default locale and time zone and shows no year, matching the monthAndDay + time
        // text that onTimeSet writes later.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");

        String currentDateTime = df.format(now.getTime());

        binding.inputDatetimeEdittext.setText(currentDateTime);
        binding.inputDatetimeEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH is zero-based and is passed as is; onDateSet adds 1 when
                // formatting. The dialog is shown on the activity's framework fragment manager,
                // not the support manager.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        DateTimeQuestionFragment.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                // Capping at now blocks future dates in the picker.
                dpd.setMaxDate(now);
            }
        });

        return binding.getRoot();
    }

    /**
     * These hold partial results between onDateSet and onTimeSet and are null until a date has
     * been picked.
     */
    String monthAndDay;
    String time;
    String date;

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The time picker starts at the current hour and minute, and true selects 24-hour mode.
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                DateTimeQuestionFragment.this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true);
        tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");
        // "%02d" pads to at least two digits, so a four-digit year is unchanged. For example year
        // 2024, monthOfYear 0 and dayOfMonth 5 give date "2024-01-05" and monthAndDay "01-05".
        String year4String = String.format("%02d", year);
        String month2String = String.format("%02d", monthOfYear + 1);
        String day2String = String.format("%02d", dayOfMonth);
        date = year4String + "-" + month2String + "-" + day2String;
        monthAndDay = month2String + "-" + day2String;
    }

    @Override
    public void onTimeSet(final RadialPickerLayout view, int hourOfDay, int minute) {
        String hour2String = String.format("%02d", hourOfDay);
        String minute2String = String.format("%02d", minute);

        time = hour2String + ":" + minute2String;

        // The field shows the short form, for example "01-05 09:07", while the answer below
        // carries the year.
        binding.inputDatetimeEdittext.setText(monthAndDay + " " + time);

        // Records e.g. "2024-01-05 09:07"; if no date was set first, the text begins with "null".
        onQuestionAnswered(date + " " + time);

    }

}
