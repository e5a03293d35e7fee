/*
 * Collects a display name and a due date so that a temporary, unregistered session can start, then
 * opens MainActivity. The due date is either chosen directly in a picker limited to today through
 * 280 days ahead, or derived by the CalculateMyDueDate fragment, whose callback adds 280 days to
 * the date it reports. Both paths write the same yyyy-MM-dd text that onRegister later parses. Two
 * validity flags, one set by the name watcher and one by the date callbacks, decide whether the
 * register button is enabled.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.CalculateMyDueDate;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.Log;
import com.welvania.android.utils.TrackableActivity;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.umeng.analytics.MobclickAgent;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.client.Response;

public class TemporaryRegisterActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener, CalculateMyDueDate.OnCalculateListener, TrackableActivity {

    public static int USER_TYPE_RELATIVE      = 100;
    public static int USER_TYPE_EXPECTING     = 101;
    private CalculateMyDueDate calculateMyDueDate;
    private LinearLayout linearLayoutCalculateDueDate,linearLayoutDueDate,linearLayoutfields;
    /**
     * Starts false and only becomes true in onDateSet or onCalculate, so the button stays disabled
     * until a date has come through one of them.
     */
    private boolean isDueDateValid        = false;
    private boolean isNameValid           = false;
    SessionManager sm;

    private Button mBtnRegister;
    private int userType;
    private EditText mEditNameRegister;
    private EditText mDueDateField;

    private ProgressDialogFragment dialog;
    /**
     * closeLoadingDialog dismisses only while this is set, so it never touches dialog before
     * showLoadingDialog has created one.
     */
    private boolean isProgressDialogVisible;

    private ScrollView scrollView;
    private Button mButtonSkipLogin;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.activity_temporary_register);
        scrollView = (ScrollView)findViewById(R.id.digit_login_container);
        sm = new SessionManager(this);

        mDueDateField = (EditText) findViewById(R.id.input_due_date);
        // The picker opens each time the field gains focus, not on click, so picking a date
        // requires the field to receive focus again.
        mDueDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {

                    Calendar now = Calendar.getInstance();
                    Calendar maxDate = Calendar.getInstance();
                    // The upper bound is today plus 280 days, the same offset that onCalculate
                    // adds to a calculated start date.
                    maxDate.add(Calendar.DAY_OF_YEAR, 280);

                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            TemporaryRegisterActivity.this,                 // Parent activity
                            now.get(Calendar.YEAR),             // Initial year selection
                            now.get(Calendar.MONTH),            // Initial month selection
                            now.get(Calendar.DAY_OF_MONTH)      // Initial day selection
                    );

                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    dpd.setMinDate(now);
                    dpd.setMaxDate(maxDate);
                }
            }
        });

        // registerView disables the button and hooks up the name watcher before any date can
        // arrive, so the button starts disabled.
        registerView();
        calculateText();
    }

    @Override
    public MixpanelAPI getMixpanel() {
        // The cast assumes the application object is a WelvaniaAapplication and fails otherwise.
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }
    public void calculateText(){

        TextView textView = (TextView)findViewById(R.id.textView_calculate_my_due_date);

        // The fragment is added to R.id.registry and put on the back stack, which is what lets
        // onCalculate remove it with popBackStack.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalculateMyDueDate calculateMyDueDate = new CalculateMyDueDate();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.registry,calculateMyDueDate);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    @Override
    public void onCalculate(int year, int month, int day) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Adding to DAY_OF_MONTH lets Calendar carry the overflow into the month and year.
        calendar.add(Calendar.DAY_OF_MONTH, 280);

        // Calendar months are zero-based, so month index 2 becomes 03. The %02d padding keeps the
        // text in the yyyy-MM-dd shape that onRegister parses.
        String formattedMonth = String.format(Locale.US, "%02d", (calendar.get(Calendar.MONTH)+1));
        String formattedDay = String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

        String date = calendar.get(Calendar.YEAR)+"-"+formattedMonth+"-"
                +formattedDay;
        mDueDateField.setText(date);
        isDueDateValid = true;
        updateLoginButtonState();

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, so 0 becomes 01. Day 5 becomes 05.
        String formattedMonth = String.format(Locale.US, "%02d", (monthOfYear+1));
        String formattedDay = String.format(Locale.US, "%02d", dayOfMonth);

        String date = year+"-"+formattedMonth+"-" +
                formattedDay;
        mDueDateField.setText(date);
        isDueDateValid = true;
        updateLoginButtonState();
    }
    private void registerView(){

        mEditNameRegister = (EditText)findViewById(R.id.name_register);
        mEditNameRegister.requestFocus();
        mDueDateField = (EditText) findViewById(R.id.input_due_date);

        mEditNameRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed first, so a name of only spaces leaves isNameValid false.
                validateName(s.toString().trim());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The register button is the view with id btn_skip_login. It stays disabled until both
        // validity flags are true.
        mBtnRegister = (Button) findViewById(R.id.btn_skip_login);
        mBtnRegister.setEnabled(false);
    }

    private void updateLoginButtonState() {
        if (isNameValid && isDueDateValid) {
            mBtnRegister.setEnabled(true);
        } else {
            mBtnRegister.setEnabled(false);
        }
    }


    private void validateName(String text) {
        isNameValid = !text.isEmpty();
    }

    /**
     * Removes any dialog already tagged progress_dialog before showing a new one, so only one is
     * present. The transaction goes on the back stack.
     */
    private void showLoadingDialog() {

        isProgressDialogVisible = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    private void closeLoadingDialog() {
        if (isProgressDialogVisible) {
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }
    @Override
    protected void onPause() {
        // closeLoadingDialog clears isProgressDialogVisible here, so the check in onResume sees
        // the value left by this call.
        super.onPause();
        // Umeng analytics is skipped for the "generic" flavor
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onPause(this);
        }
        closeLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onResume(this);
        }
        if (isProgressDialogVisible) {
            showLoadingDialog();
        }
    }



    /**
     * Takes a View like a click handler. It trusts the field contents because the button is
     * enabled only after both fields are valid.
     */
    public void onRegister(View view){

        Log.i("GET DUE DATE FROM TRA IN STRING:: "+getDueDate());

        User user = new User();
        user.setType(User.TYPE_EXPECTING);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If the text does not parse, the stack trace is printed and the user is saved without
            // a due date set by this method.
            Date date = dateFormat.parse(getDueDate());
            user.setDueDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        user.setName(getName());

        // Stores a temporary session, unlike onRegisterSuccess, which creates a full login
        // session.
        sm.createTemporaryLoginSession(user);

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with NEW_TASK brings MainActivity up with the activities above it
        // cleared, and finish removes this screen as well.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);


        finish();

    }

    /**
     * Creates a full login session for the user, logs the email and opens MainActivity with the
     * same flags as onRegister.
     */
    private void onRegisterSuccess(User user, Response response) {
        sm.createLoginSession(user);
        Log.i(user.getEmail());
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        finish();


    }

    /**
     * Returned trimmed, matching the trim used by the name validation.
     */
    public String getName() {
        return mEditNameRegister.getText().toString().trim();
    }
    /**
     * Trimmed so that the text matches the yyyy-MM-dd pattern parsed in onRegister.
     */
    public String getDueDate() {
        return mDueDateField.getText().toString().trim();
    }


}
