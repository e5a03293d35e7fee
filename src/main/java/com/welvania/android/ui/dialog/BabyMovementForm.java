/*
 * Builds and runs a dialog for recording a baby movement: a date, a time, a whole-number duration,
 * a movement type chosen from three localized labels, and a free-text note. showForm inflates the
 * views and must run before any getter or setter, because the field and button references are only
 * assigned there. The date and time fields open picker dialogs when they gain focus, and the
 * pickers' callbacks write formatted text back into those fields. Each text change in the date,
 * time or duration field reruns a validator, which updates its flag and then enables the add
 * button only when all three flags are true. The caller reads the entered values through the
 * getters inside its OnSaveClickListener.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.welvania.android.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BabyMovementForm implements DatePickerDialog.OnDateSetListener,  TimePickerDialog.OnTimeSetListener{
    /**
     * Assigned in showForm, so they are null until then and every getter or setter that touches
     * them throws NullPointerException if called earlier.
     */
    EditText mMovementDate, mMovementTime, mDuration;
    Spinner mMovementType;
    EditText mNote;
    Button positiveButton;
    private OnSaveClickListener listener = null;
    /**
     * One validity flag per required field. All start false, so the add button is disabled when
     * the dialog first appears. The note and the movement type are never validated.
     */
    Boolean isDateValid = false;
    Boolean isTimeValid=false;
    Boolean isDurationValid=false;
    /**
     * Maps each displayed spinner label to the code that getMovementType returns. The moving label
     * maps to "SLIGHT".
     */
    final HashMap<String, String> movementTypeMap = new HashMap<>();
    /**
     * Maps a stored code back to its label to preselect the spinner. "MOVING", "SLIGHT" and
     * "BELLY" map to the moving label, so any of these codes selects the third entry.
     */
    final HashMap<String, String> movementTypeReverseMap = new HashMap<>();
    private Context context;
    /**
     * Spinner labels in display order: kick, hiccup, moving. setMovementType finds positions by
     * matching these exact strings in the adapter.
     */
    String[] spinnerArray;
    ArrayAdapter<String> adapter;

    /**
     * Receives the open dialog when the add button is pressed. It is not called when no listener
     * has been set.
     */
    public interface OnSaveClickListener{
        void onSave(DialogInterface dialog);
    }

    /**
     * Resolves the three labels from resources once. Both maps are keyed or valued on these same
     * strings, so the lookups depend on the spinner showing exactly them.
     */
    public BabyMovementForm(Context context) {
        this.context = context;
        spinnerArray = new String[3];
        spinnerArray[0] = context.getString(R.string.kick);
        spinnerArray[1] = context.getString(R.string.hiccup);
        spinnerArray[2] = context.getString(R.string.moving);
        movementTypeMap.put(context.getString(R.string.kick),"KICK");
        movementTypeMap.put(context.getString(R.string.hiccup),"HICCUP");
        movementTypeMap.put(context.getString(R.string.moving),"SLIGHT");

        movementTypeReverseMap.put("KICK",context.getString(R.string.kick));
        movementTypeReverseMap.put("HICCUP",context.getString(R.string.hiccup));
        movementTypeReverseMap.put("MOVING",context.getString(R.string.moving));
        movementTypeReverseMap.put("SLIGHT",context.getString(R.string.moving));
        movementTypeReverseMap.put("BELLY",context.getString(R.string.moving));
    }
    public void showForm(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Requires the context to be an Activity. The container is passed only as the
        // layout-params parent and attachToRoot is false, so the form is not added to the
        // activity's view tree.
        View layout = inflater.inflate(R.layout.add_babymovement_layout, (ViewGroup) ((Activity)context).findViewById(R.id.container), false);
        mMovementDate = (EditText) layout.findViewById(R.id.movement_date);
        mMovementTime = (EditText) layout.findViewById(R.id.movement_time);
        mMovementType = (Spinner) layout.findViewById(R.id.movement_type);
        mDuration = (EditText) layout.findViewById(R.id.movement_duration);
        mNote = (EditText) layout.findViewById(R.id.movement_note);
        // Kept in a field because setMovementType looks up label positions through it.
        adapter = new ArrayAdapter<>(context, R.layout.spinner_item,spinnerArray );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMovementType.setAdapter(adapter);
        // Listeners are attached before any text is set, so later setter calls also run
        // validation.
        configureDateField();
        configureTimeField();
        configureDurationField();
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
    // AlertDialog creates its buttons only once the dialog is shown, so positiveButton is captured
    // after show(). setPositiveButtonText and every validator rely on it.
    final AlertDialog dialog=builder.create();
            dialog.show();
            positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(context.getResources().getColor(R.color.welvania_primary_pink));
            // With every flag still false, this first call disables the add button and gives it
            // the dark color.
            updatePositiveButtonState();

    }

    /**
     * Enabling and coloring change together: the button is pink and clickable only when all three
     * flags are true, otherwise it is dark and disabled.
     */
    private void updatePositiveButtonState() {
        if (isDateValid && isTimeValid && isDurationValid) {
            positiveButton.setEnabled(true);
            positiveButton.setTextColor(context.getResources().getColor(R.color.welvania_primary_pink));
        } else {
            positiveButton.setTextColor(context.getResources().getColor(R.color.welvania_dark_primary));
            positiveButton.setEnabled(false);
        }
    }

    private void configureDateField() {
        mMovementDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens only when focus arrives and defaults to today. Its result comes
                // back through onDateSet.
                if (hasFocus) {
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            BabyMovementForm.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
                    // Caps selectable dates at the current moment, so no future date can be
                    // picked.
                    dpd.setMaxDate(now);
                }
            }
        });
        mMovementDate.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including text written by onDateSet or setMovementDate.
            validateDateField();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        }

        );

    }
    private void configureDurationField() {
        mDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateMovementDuration();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });


    }

    private void configureTimeField(){
        mMovementTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Calendar now = Calendar.getInstance();
                    // The final true selects 24-hour mode, matching the HH:mm text built in
                    // onTimeSet. Unlike the date, no upper limit is set.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            BabyMovementForm.this,
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            true
                    );
                    tpd.show(((Activity) context).getFragmentManager(), "Timepickerdialog");
                }
            }
        });
        mMovementTime.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                     validateMovementTime();
                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {

                                                 }


                                             }

        );

    }


    private void validateDateField(){
        // Only emptiness is checked, so any non-blank text counts as a valid date.
        isDateValid = !getMovementDate().isEmpty();
        updatePositiveButtonState();

    }

    private void validateMovementTime(){
        isTimeValid = !getMovementTime().isEmpty();
        updatePositiveButtonState();
    }

    private void validateMovementDuration(){
        // An empty, zero or negative duration, or one that is no whole number in int range,
        // leaves the add button disabled.
        try {
            isDurationValid = (getMovementDuration() > 0) ? true : false;
        } catch (NumberFormatException e) {
            isDurationValid = false;
        }
        updatePositiveButtonState();
    }

    public String getMovementDate() {
        return mMovementDate.getText().toString().trim();
    }

    public void setMovementDate(String date){
        mMovementDate.setText(date);
    }

    public String getMovementTime() {
        return mMovementTime.getText().toString().trim();
    }

    public void setMovementTime(String time){
        mMovementTime.setText(time);
    }

    /**
     * Parses the raw, untrimmed text. An empty field gives 0 and "12" gives 12, while " 12", "1.5"
     * or a value beyond int range throw NumberFormatException. validateMovementDuration catches
     * that exception, but other callers must handle it themselves.
     */
    public int getMovementDuration() {
       return (mDuration.getText().toString().isEmpty()) ? 0 : Integer.valueOf(mDuration.getText().toString()).intValue();
    }

    /**
     * Setting the text fires the duration watcher, so the add button state is recomputed.
     */
    public void setMovementDuration(int duration){
        mDuration.setText(String.valueOf(duration));
    }

    public String getNote() {
        return mNote.getText().toString().trim();
    }

    public void setNote(String note){
        mNote.setText(note);

    }

    /**
     * Translates the selected label back to its code. Picking the moving entry returns "SLIGHT",
     * even when the form was preset with "MOVING" or "BELLY".
     */
    public String getMovementType() {
        return movementTypeMap.get(mMovementType.getSelectedItem().toString());
    }

    /**
     * A code missing from the reverse map yields null, and ArrayAdapter.getPosition returns -1 for
     * an item it does not hold.
     */
    public void setMovementType(String movementType){
        mMovementType.setSelection(adapter.getPosition(movementTypeReverseMap.get(movementType)));
    }

    /**
     * Only usable after showForm, since positiveButton is assigned there.
     */
    public void setPositiveButtonText(String label){
        positiveButton.setText(label);
    }

    public OnSaveClickListener getOnSaveClickListener() {
        return listener;
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.listener = listener;
    }

    /**
     * monthOfYear is zero-based, hence the +1, and both parts are zero-padded to give yyyy-MM-dd.
     * For example, month index 0 and day 7 become "-01-07" after the year. Writing the text
     * triggers validateDateField.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String formattedMonth = String.format(Locale.US, "%02d", monthOfYear + 1);
        String formattedDay = String.format(Locale.US, "%02d", dayOfMonth);
        String date = year + "-" + formattedMonth + "-" + formattedDay;
        mMovementDate.setText(date);

    }

    /**
     * Builds zero-padded HH:mm text, so hour 9 and minute 5 give "09:05". The time watcher then
     * revalidates the form.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        String formattedHourOfDay = String.format(Locale.US, "%02d", hourOfDay);
        String formattedMinute = String.format(Locale.US, "%02d", minute);
        String time = formattedHourOfDay + ":" + formattedMinute;
        mMovementTime.setText(time);

    }
}
