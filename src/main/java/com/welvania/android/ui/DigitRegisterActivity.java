/*
 * Collects the rest of the profile for a user who is already in the session and completes their
 * registration with the backend. Tapping one of two images picks the user type: expecting shows
 * the due-date inputs, while relative hides them. The due date comes either from a date picker or
 * from the CalculateMyDueDate fragment through onCalculate. Both paths write a yyyy-MM-dd string
 * into the field. Name edits and date events set isNameValid and isDueDateValid and then call
 * updateLoginButtonState, which alone enables the register button. onRegister sends the session
 * token, the name, the type string and, for expecting users, the due date, then saves the returned
 * user and opens MainActivity.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvania.android.BuildConfig;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.CalculateMyDueDate;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.utils.TrackableActivity;
import com.welvania.android.view.MLRoundedImageView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.umeng.analytics.MobclickAgent;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

import retrofit.client.Response;

public class DigitRegisterActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, CalculateMyDueDate.OnCalculateListener, TrackableActivity
{
    MLRoundedImageView mlRoundedImageView;
    MLRoundedImageView mlRoundedRelativeImageView;
    private Button mBtnRegister;
    private EditText mEditNameRegister;
    private EditText mDueDateField;
    /**
     * Starts false, so the button stays disabled until the name field gets a change with non-blank
     * text.
     */
    private boolean isNameValid;
    /**
     * Set true by either date path and never reset, so a later switch of type keeps it.
     */
    private boolean isDueDateValid = false;
    /**
     * True from showLoadingDialog until closeLoadingDialog. closeLoadingDialog dismisses only
     * while it is set, and onResume shows the dialog again only while it is set.
     */
    private boolean isProgressDialogVisible;
    private ProgressDialogFragment dialog;
    SessionManager sm;
    /**
     * Starts at 0, which matches neither constant, so updateLoginButtonState keeps the button off
     * until an image is tapped.
     */
    private int userType;
    /**
     * The two values userType can take. Both updateLoginButtonState and doRegister compare against
     * them to choose the rules and the request.
     */
    public static int USER_TYPE_RELATIVE = 100;
    public static int USER_TYPE_EXPECTING = 101;
    private RelativeLayout linearLayoutUserSelection;
    private LinearLayout linearLayoutfields;
    private LinearLayout linearLayoutDueDate;
    /**
     * Set when either image shows the form, and cleared by the first Back so the next Back closes
     * the screen.
     */
    private boolean isFormShown;
    private ScrollView scrollView;
    private LinearLayout linearLayoutCalculateDueDate;
    private CalculateMyDueDate calculateMyDueDate;
    private Button mButtonSkipLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digit_register);
        scrollView = (ScrollView)findViewById(R.id.digit_login_container);
        sm=new SessionManager(this);

        mlRoundedImageView = (MLRoundedImageView) findViewById(R.id.pregnantuser);
        mlRoundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are looked up again on every tap and stored in the fields, which
                // onBackPressed also reassigns before use.
                linearLayoutfields= (LinearLayout)findViewById(R.id.fields);
                linearLayoutfields.setVisibility(View.VISIBLE);
                linearLayoutUserSelection = (RelativeLayout)findViewById(R.id.selectusertype);
                linearLayoutUserSelection.setVisibility(View.GONE);
                linearLayoutDueDate = (LinearLayout)findViewById(R.id.due_date_layout);
                linearLayoutDueDate.setVisibility(View.VISIBLE);
                linearLayoutCalculateDueDate = (LinearLayout)findViewById(R.id.calculate_due_date);
                linearLayoutCalculateDueDate.setVisibility(View.VISIBLE);
                // Setting the type must come before updateLoginButtonState, because expecting also
                // needs isDueDateValid.
                userType = USER_TYPE_EXPECTING;
                isFormShown = true;
                updateLoginButtonState();
                scrollView.setBackgroundColor(getResources().getColor(R.color.welvania_secondary_grey));
            }
        });

        mlRoundedRelativeImageView = (MLRoundedImageView) findViewById(R.id.relativeuser);
        mlRoundedRelativeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutfields= (LinearLayout)findViewById(R.id.fields);
                linearLayoutfields.setVisibility(View.VISIBLE);
                linearLayoutUserSelection = (RelativeLayout)findViewById(R.id.selectusertype);
                linearLayoutUserSelection.setVisibility(View.GONE);
                linearLayoutDueDate = (LinearLayout)findViewById(R.id.due_date_layout);
                linearLayoutDueDate.setVisibility(View.GONE);
                linearLayoutCalculateDueDate = (LinearLayout)findViewById(R.id.calculate_due_date);
                linearLayoutCalculateDueDate.setVisibility(View.GONE);
                // Relative needs only a valid name, so a name typed before this tap enables the
                // button at once.
                userType = USER_TYPE_RELATIVE;
                isFormShown = true;
                updateLoginButtonState();
                scrollView.setBackgroundColor(getResources().getColor(R.color.welvania_secondary_grey));
            }
        });

        mDueDateField = (EditText) findViewById(R.id.input_due_date);
        mDueDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens only when focus is gained, starting on today's date. Min and
                // max are applied after show(), so only today through the 280-day bound can be
                // picked.
                if (hasFocus)
                {
                    Calendar now = Calendar.getInstance();
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.add(Calendar.DAY_OF_YEAR, 280);//Max due date of 40 weeks
                    // The month is passed zero-based, as Calendar.MONTH stores it, and onDateSet
                    // receives it in the same form.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(DigitRegisterActivity.this,now.get(Calendar.YEAR), now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    dpd.setMinDate(now);
                    dpd.setMaxDate(maxDate);
                }
            }
        });

        mBtnRegister = (Button) findViewById(R.id.btn_login);
        mBtnRegister.setEnabled(false);

        // registerView looks up and disables mBtnRegister a second time and also sets
        // mDueDateField again, so both lookups must point at the same ids.
        registerView();
        calculateText();
    }

    public void calculateText(){
        TextView textView = (TextView)findViewById(R.id.textView_calculate_my_due_date);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds a new calculator fragment into R.id.registry on the back stack.
                // onCalculate's popBackStack or a Back press removes it.
                CalculateMyDueDate calculateMyDueDate = new CalculateMyDueDate();

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.registry, calculateMyDueDate);
                ft.addToBackStack(null);
                ft.commit();
                //popup a fragment to calculate due date
            }
        });
    }

    /**
     * The due-date calculator tracks its views through this.
     */
    @Override
    public MixpanelAPI getMixpanel() {
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }

    @Override
    public void onCalculate(int year, int monthOfYear, int dayOfMonth) {
        FragmentManager fm = getSupportFragmentManager();
        // Popping first removes the calculator fragment added by calculateText before the field is
        // filled.
        fm.popBackStack();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        calendar.add(Calendar.DAY_OF_MONTH,280);
        String monthString;
        String dayString;
        // The +1 turns Calendar's zero-based month into a calendar month. With %02d and Locale.US
        // the result is padded to two ASCII digits, so month index 9 gives "10" and day 7 gives
        // "07".
        monthString=String.format(Locale.US, "%02d",(calendar.get(Calendar.MONTH)+1));

        dayString=String.format(Locale.US, "%02d",calendar.get(Calendar.DAY_OF_MONTH));
        String date=calendar.get(Calendar.YEAR)+"-"+monthString+"-"+dayString;
        mDueDateField.setText(date);
        isDueDateValid = true;
        updateLoginButtonState();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        String monthString;
        String dayString;
        monthString=String.format(Locale.US, "%02d",(monthOfYear+1));

        dayString=String.format(Locale.US, "%02d",dayOfMonth);
        String date=year+"-"+monthString+"-"+dayString;
        mDueDateField.setText(date);
        isDueDateValid = true;
        updateLoginButtonState();
    }

    private void registerView()
    {
        mEditNameRegister = (EditText) findViewById(R.id.name_register);
        // Focusing the name first keeps mDueDateField from taking focus and opening the date
        // picker on its own.
        mEditNameRegister.requestFocus();

        mDueDateField = (EditText) findViewById(R.id.input_due_date);
        // The validation runs on every change, so the button state follows each keystroke.
        mEditNameRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // Trimming makes a name of only spaces count as empty and keep the button
                // disabled.
                validateName(s.toString().trim());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        mBtnRegister = (Button) findViewById(R.id.btn_login);
        mBtnRegister.setEnabled(false);
    }

    private void updateLoginButtonState()
    {
        // Enabled only with a non-blank name plus either the relative type, or the expecting type
        // with a date already set.
        if (isNameValid && (userType == USER_TYPE_RELATIVE || (userType == USER_TYPE_EXPECTING && isDueDateValid)))
        {
            mBtnRegister.setEnabled(true);
        } else {
            mBtnRegister.setEnabled(false);
        }
    }

    private void validateName(String nameText)
    {
        if (!nameText.isEmpty()) {
            isNameValid = true;
        } else {
            isNameValid = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the due-date calculator if it is open. Then the first back returns
        // from the form to the type choice, and the next one closes the screen. userType and the
        // entered values stay as they were.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if(isFormShown) {
            isFormShown = false;
            linearLayoutfields = (LinearLayout) findViewById(R.id.fields);
            // INVISIBLE keeps the form's space in the layout, unlike the GONE used for the
            // selection view.
            linearLayoutfields.setVisibility(View.INVISIBLE);
            linearLayoutUserSelection = (RelativeLayout) findViewById(R.id.selectusertype);
            linearLayoutUserSelection.setVisibility(View.VISIBLE);
        }else {
            finish();
        }
    }

    /**
     * Any dialog left with the same tag is removed in the same transaction, so there is never more
     * than one. The back-stack entry makes onBackPressed pop the dialog first while it is showing.
     */
    private void showLoadingDialog()
    {
        isProgressDialogVisible = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    private void closeLoadingDialog()
    {

        if (isProgressDialogVisible)
        {
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onResume(this);
        }

        // This restores the loading dialog after a resume while the flag is still set.
        if (isProgressDialogVisible)
        {
            showLoadingDialog();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onPause(this);
        }

        // Dismisses the dialog and clears the flag whenever the screen pauses.
        closeLoadingDialog();
    }

    /**
     * Checks the network with the base context and, when offline, shows the snackbar in the
     * registry container without sending anything.
     */
    public void onRegister(View view)
    {
        if (!WelvaniaUtils.isNetworkOn(getBaseContext())) {
            WelvaniaUtils.showSnack(findViewById(R.id.registry),getString(R.string.no_network),Snackbar.LENGTH_LONG);
        } else {
            doRegister();
        }
    }

    private void doRegister()
    {
        // The network is checked again because doRegister can also be reached without onRegister.
        if (!WelvaniaUtils.isNetworkOn(this))
        {
            WelvaniaUtils.showSnack(findViewById(R.id.registry),getResources().getString(R.string.no_network),Snackbar.LENGTH_LONG);
            return;
        }

        // The dialog is shown before the request. Both callback paths close it before doing
        // anything else on screen.
        showLoadingDialog();
        Welvania service = new RestClient().getApiService();
        RestCallback<User> callback = new RestCallback<User>() {
            @Override
            public void failure(RestError restError) {

                Log.e(restError.getStrMessage());
                closeLoadingDialog();
                WelvaniaUtils.showSnack(findViewById(R.id.registry),restError.getStrMessage(),Snackbar.LENGTH_LONG);
            }

            @Override
            public void success(User user, Response response) {

                closeLoadingDialog();
                onRegisterSuccess(user, response);

            }
        };

        // Expecting users use the overload that carries the due date. Relative users send no date,
        // and each type sends its own string resource as the type value.
        if (userType == USER_TYPE_EXPECTING) {
            // Uses the token of the user already stored by SessionManager, so a session must exist
            // before this screen registers.
            service.completeDigitRegistration(sm.getUser().getToken(),
                    getName(), getDueDate(),getString(R.string.expecting),callback);
        } else {
            service.completeDigitRegistration(sm.getUser().getToken(),
                    getName(),getString(R.string.relative),callback);
        }
    }

    private void onRegisterSuccess(User user, Response response)
    {
        // The returned user replaces the stored session before MainActivity starts. The task flags
        // and finish() keep Back from returning here.
        sm.createLoginSession(user);
        Log.i(user.getEmail());
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Returns the trimmed text, matching the check in validateName.
     */
    public String getName()
    {
        return mEditNameRegister.getText().toString().trim();
    }

    /**
     * Returns the trimmed date text in the yyyy-MM-dd form set by onDateSet or onCalculate.
     */
    public String getDueDate()
    {
        return mDueDateField.getText().toString().trim();
    }
}
