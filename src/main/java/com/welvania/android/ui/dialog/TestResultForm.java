/*
 * Shows a dialog for entering a test result as a date and a value, and reports the add press to an
 * OnSaveClickListener. showForm must run first: it inflates the fields, attaches watchers that
 * recompute two validity flags and the add button state on each edit, and captures the add button
 * once the dialog is visible. When the date field gains focus it opens a date picker capped at
 * today, and onDateSet writes yyyy-MM-dd text that flows through the same watcher. Opening the
 * picker, and saving while a listener is set, each send an event to Mixpanel through the
 * application object.
 */
package com.welvania.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.R;
import com.welvania.android.utils.Log;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class TestResultForm implements DatePickerDialog.OnDateSetListener {
    private EditText mTestResultValueField;
    private EditText mTestDateField;
    /**
     * Assigned in showForm after the dialog is shown, so setPositiveButtonText throws
     * NullPointerException if called before that.
     */
    Button positiveButton;
    /**
     * Both flags start false, so the add button begins disabled. Only the validators change them.
     */
    Boolean isDateValid = false;
    Boolean isValueValid = false;
    private OnSaveClickListener listener = null;
    private Context context;

    public interface OnSaveClickListener {
        void onSave(DialogInterface dialog);
    }

    public TestResultForm(Context context) {
        this.context = context;
    }

    public void showForm() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Needs an Activity context. The container only supplies layout params, since attachToRoot
        // is false.
        View layout = inflater.inflate(R.layout.add_test_result_layout, (ViewGroup) ((Activity) context).findViewById(R.id.container), false);
        mTestDateField = (EditText) layout.findViewById(R.id.test_result_date);
        mTestResultValueField = (EditText) layout.findViewById(R.id.test_result);
        configureDateField();
        configureValueField();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setPositiveButton(context.getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener the press just closes the dialog and no event is tracked.
                // When a listener is set, the event is sent after onSave returns.
                if (listener != null) {
                    listener.onSave(dialog);
                    getMixpanel().track("ADD_NEW_TEST_VALUE_EVENT");
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }

        );
        final AlertDialog dialog = builder.create();
        dialog.show();
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(context.getResources().getColor(R.color.welvania_primary_pink));
        // Both flags are still false here, so this call disables the add button and applies the
        // dark color.
        updatePositiveButtonState();

    }

    private void configureValueField() {
        mTestResultValueField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The validator only sets the flag, so the button refresh must follow it here.
                validateTestResultValue();
                updatePositiveButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });


    }

    private void configureDateField() {
        mTestDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The view event is tracked on every focus gain, before the picker is built.
                    getMixpanel().track("TEST_DATE_AND_TIME_VIEW");
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            TestResultForm.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    // Capping at the current time excludes future dates.
                    dpd.setMaxDate(now);
                    dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        mTestDateField.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                  }

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                      validateTestDate();
                                                      updatePositiveButtonState();
                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {

                                                  }


                                              }

        );

    }

    private void updatePositiveButtonState() {
        if (isDateValid && isValueValid) {
            positiveButton.setEnabled(true);
            positiveButton.setTextColor(context.getResources().getColor(R.color.welvania_primary_pink));
        } else {
            positiveButton.setTextColor(context.getResources().getColor(R.color.welvania_dark_primary));
            positiveButton.setEnabled(false);
        }
    }

    private void validateTestDate() {
        // Any non-blank text is accepted, and the date format is not checked.
        isDateValid = !getTestDate().isEmpty();
    }

    private void validateTestResultValue() {
        // Only non-emptiness is checked, so text such as "abc" still enables the add button.
        isValueValid = !getTestResultValue().isEmpty();
    }

    public void setPositiveButtonText(String label) {
        positiveButton.setText(label);
    }

    public void setTestDate(String date) {
        mTestDateField.setText(date);
    }

    public String getTestDate() {
        // Logs on every call, and validateTestDate calls this on each change to the date field.
        Log.i("check the date :: " + mTestDateField.getText().toString().trim());

        return mTestDateField.getText().toString().trim();
    }

    /**
     * String.valueOf turns 5f into "5.0" and a null Float into "null". The value validator accepts
     * "null" because it is non-empty.
     */
    public void setTestResultValue(Float value) {
        mTestResultValueField.setText(String.valueOf(value));
    }

    public String getTestResultValue() {
        return mTestResultValueField.getText().toString().trim();
    }

    public OnSaveClickListener getOnSaveClickListener() {
        return listener;
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.listener = listener;
    }

    /**
     * The zero-based month is shifted by one and both parts are zero-padded. For example, month
     * index 11 and day 3 give "-12-03" after the year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String formattedMonth = String.format(Locale.US, "%02d", monthOfYear + 1);
        String formattedDay = String.format(Locale.US, "%02d", dayOfMonth);
        String date = year + "-" + formattedMonth + "-" + formattedDay;
        mTestDateField.setText(date);
    }

    public MixpanelAPI getMixpanel() {
        // Assumes the application object is a WelvaniaAapplication; any other type throws
        // ClassCastException.
        WelvaniaAapplication application = (WelvaniaAapplication) context.getApplicationContext();
        return application.getMixpanel();
    }


}
