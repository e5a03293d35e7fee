/*
 * Shows a dialog for recording a weight together with its measurement date, built from the test
 * result layout with the value label replaced. showForm must run before the getters and setters,
 * because it assigns the field and button references. Each edit to either field rechecks that
 * field for non-blank text and then recomputes the add button, which is pink and enabled only when
 * both flags are true. When the date field gains focus it opens a date picker capped at today, and
 * onDateSet writes the chosen date back through the same watcher. Pressing add hands the dialog to
 * the OnSaveClickListener, if one is set.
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
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.utils.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * This class encapsulates the UI logic required to show a weight form dialog.
 * The form reuses the add_test_result_layout layout, with the value label set to the weight label.
 */
public class WeightForm implements DatePickerDialog.OnDateSetListener{
    /**
     * Must be an Activity, because showForm casts it to find the container and the fragment
     * manager for the picker.
     */
    private Context context;
    private EditText mDateField;
    private EditText mValueField;
    /**
     * Null until showForm has shown the dialog, since AlertDialog creates its buttons only then.
     */
    private Button positiveButton;
    /**
     * Both start false, so the add button is disabled when the form opens.
     */
    private boolean isDateValid = false;
    private Boolean isValueValid = false;
    private OnSaveClickListener listener = null;

    /**
     * Set the context
     * @param context calling activity/context
     */
    public WeightForm(Context context) {
        this.context = context;
    }

    /**
     * Validate the weigh date
     */
    private void validateTestDate() {
        // Only checks for non-blank text and does not check the date format. The button refresh is
        // left to the caller.
        isDateValid = !getDate().isEmpty();

    }

    /**
     * Validate the weight value entered
     */
    private void validateTestResultValue() {
        // Any non-blank text passes, so "abc" enables the add button just as "62.5" would.
        isValueValid = !getWeight().isEmpty();
    }

    /**
     * Set the text of the positive button
     * @param label text
     */
    public void setPositiveButtonText(String label){
        // Throws NullPointerException before showForm, since positiveButton is assigned there.
        positiveButton.setText(label);
    }

    /**
     * String value of weight measurement date: E.g "2017-01-17"
     * @param date text
     */
    public void setDate(String date){
        // Fires the date watcher, so the add button state is recomputed.
        mDateField.setText(date);
    }

    /**
     * Display the weight form dialog
     */
    public void showForm() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.add_test_result_layout, (ViewGroup) ((Activity) context).findViewById(R.id.container), false);
        mDateField = (EditText) layout.findViewById(R.id.test_result_date);
        mValueField = (EditText) layout.findViewById(R.id.test_result);
        TextView valueLabel = (TextView) layout.findViewById(R.id.form_label_value);
        // Only this label differs from the test result form that shares the layout.
        valueLabel.setText(R.string.weight_small);
        configureDateField();
        configureValueField();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setPositiveButton(context.getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSave(dialog);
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
        // The buttons exist only after show(). The final update disables add while both flags are
        // false.
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.welvania_primary_pink));
        updatePositiveButtonState();
    }

    private void configureValueField() {
        mValueField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is set first, then the button, because the button reads the flag.
                validateTestResultValue();
                updatePositiveButtonState(); }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void configureDateField() {
        mDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            WeightForm.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    // Today is the latest date the picker offers.
                    dpd.setMaxDate(now);
                    dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        mDateField.addTextChangedListener(new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                  validateTestDate();
                  updatePositiveButtonState();
              }

             @Override
             public void afterTextChanged(Editable s) { }
        });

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

    /**
     *
     * @return String value of weight measurement date: E.g "2017-01-17"
     */
    public String getDate() {
        // Logs on every call, and the date watcher calls this for each change.
        Log.i("check the date :: " + mDateField.getText().toString().trim());
        return mDateField.getText().toString().trim();
    }

    /**
     * Set the weight measurement.
     * @param value the weight
     */
    public void setWeight(Float value){
        // A Float prints as, for example, "62.5" or "70.0". A null value becomes the text "null",
        // which passes the non-blank check.
        mValueField.setText(String.valueOf(value));
    }

    /**
     * Retrieve the weight measurement entered.
     * @return the weight
     */
    public String getWeight() {
        // Returned as trimmed text and never parsed here, so converting it to a number, and
        // handling failure, is up to the caller.
        return mValueField.getText().toString().trim();
    }

    /**
     *  Get the listener that listens to the  positive button to save click event.
     * @return the listener
     */
    public OnSaveClickListener getOnSaveClickListener() {
        return listener;
    }

    /**
     * Set the listener that listens to the  positive button to save click event.
     * @param listener the listener
     */
    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.listener = listener;
    }

    /**
     * The month arrives zero-based, so index 0 with day 17 becomes "-01-17" after the year.
     * Setting the text revalidates the form.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String formattedMonth = String.format(Locale.US, "%02d", monthOfYear + 1);
        String formattedDay = String.format(Locale.US, "%02d", dayOfMonth);
        String date = year + "-" + formattedMonth + "-" + formattedDay;
        mDateField.setText(date);
    }

    /**
     * Callback for positive button clicks trigger.
     */
    public interface OnSaveClickListener {
        void onSave(DialogInterface dialog);
    }
}
