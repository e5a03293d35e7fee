/*
 * Runs a two-step sign-up screen. The user first taps one of two avatars to choose a user type,
 * which reveals the form; the expecting type also reveals the due-date inputs. Text watchers, the
 * date picker and the due-date calculator fragment each set a validity flag and then re-evaluate
 * the register button. That button needs a name, a matching email and a password, plus a due date
 * for the expecting type only. Registering checks connectivity, shows a progress dialog and sends
 * the fields along with a type label; success stores the session and opens the main screen. A back
 * press first pops fragment entries, then returns from the form to type selection, and then goes
 * to login.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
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

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Locale;

import retrofit.client.Response;

public class RegisterActivity extends FragmentActivity implements DatePickerDialog.OnDateSetListener,CalculateMyDueDate.OnCalculateListener,TrackableActivity {
    private EditText mEditNameRegister;
    private EditText mDueDateField;
    private EditText mEditEmailRegister;
    private EditText mEditPasswordRegister;
    private Button mBtnRegister;
    private boolean isNameValid;
    private boolean isEmailValid;
    private boolean isPasswordValid;
    /**
     * Only onDateSet and onCalculate set this to true, and no code sets it back to false, so a due
     * date once chosen keeps counting even after switching type.
     */
    private boolean isDueDateValid = false;
    private ProgressDialogFragment dialog;
    private boolean isProgressDialogVisible;
    private GoogleApiClient client;
    private LinearLayout linearLayoutCalculateDueDate,linearLayoutfields,linearLayoutDueDate;
    private RelativeLayout linearLayoutUserSelection;
    private ScrollView scrollView;
    /**
     * Starts at 0, which matches neither type constant, so the register button cannot be enabled
     * until an avatar has been tapped.
     */
    private int userType;
    /**
     * These two values are compared against userType both in updateLoginButtonState and when
     * choosing the type label sent to the server.
     */
    public static int USER_TYPE_RELATIVE = 100, USER_TYPE_EXPECTING = 101;
    /**
     * Tells onBackPressed whether the form is showing, so that a back press returns to type
     * selection instead of leaving the screen.
     */
    private boolean isFormShown;
    private EditText editText;
    MLRoundedImageView mlRoundedImageView,mlRoundedRelativeImageView;
    private CalculateMyDueDate calculateMyDueDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, so it does not cover the type
        // selection.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_register);
        mlRoundedImageView = (MLRoundedImageView) findViewById(R.id.pregnantuser);
        mlRoundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //first show the register form
                linearLayoutfields = (LinearLayout) findViewById(R.id.fields);
                linearLayoutfields.setVisibility(View.VISIBLE);

                //hide the selection of user type.

                linearLayoutUserSelection = (RelativeLayout) findViewById(R.id.selectusertype);
                linearLayoutUserSelection.setVisibility(View.GONE);
                linearLayoutDueDate = (LinearLayout) findViewById(R.id.due_date_layout);
                linearLayoutDueDate.setVisibility(View.VISIBLE);
                linearLayoutCalculateDueDate = (LinearLayout) findViewById(R.id.calculate_due_date);
                linearLayoutCalculateDueDate.setVisibility(View.VISIBLE);
                // The type is stored before the button state is recomputed, because the due-date
                // requirement depends on it.
                userType = USER_TYPE_EXPECTING;
                isFormShown = true;
                updateLoginButtonState();
                scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
                scrollView.setBackgroundColor(getResources().getColor(R.color.welvania_secondary_grey));
                // This row is made visible only on the expecting path; the relative path leaves it
                // unchanged.
                LinearLayout lin = (LinearLayout) findViewById(R.id.linear_already);
                lin.setVisibility(View.VISIBLE);


            }
        });

        mlRoundedRelativeImageView = (MLRoundedImageView) findViewById(R.id.relativeuser);
        mlRoundedRelativeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //first show the register form
                linearLayoutfields = (LinearLayout) findViewById(R.id.fields);
                linearLayoutfields.setVisibility(View.VISIBLE);

                //hide the selection of user type.

                linearLayoutUserSelection = (RelativeLayout) findViewById(R.id.selectusertype);

                linearLayoutUserSelection.setVisibility(View.GONE);
                linearLayoutDueDate = (LinearLayout) findViewById(R.id.due_date_layout);
                // The relative path hides both due-date layouts, and updateLoginButtonState does
                // not require a due date for this type.
                linearLayoutDueDate.setVisibility(View.GONE);
                linearLayoutCalculateDueDate = (LinearLayout) findViewById(R.id.calculate_due_date);
                linearLayoutCalculateDueDate.setVisibility(View.GONE);
                userType = USER_TYPE_RELATIVE;
                isFormShown = true;
                updateLoginButtonState();
                scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
                scrollView.setBackgroundColor(getResources().getColor(R.color.welvania_secondary_grey));


            }
        });



        mDueDateField = (EditText) findViewById(R.id.input_due_date);
        mDueDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens whenever the field gains focus, so the field works as a trigger
                // and is not typed into.
                if (hasFocus) {

                    Calendar now = Calendar.getInstance();

                    Calendar maxDate = Calendar.getInstance();
                    // The latest selectable date is 280 days after today.
                    maxDate.add(Calendar.DAY_OF_YEAR, 280);

                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            RegisterActivity.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    // The limits are applied after show(); the earliest date is now, so past dates
                    // cannot be picked.
                    dpd.setMinDate(now);
                    dpd.setMaxDate(maxDate);
                }
            }
        });

        mBtnRegister = (Button) findViewById(R.id.btn_login);
        mBtnRegister.setEnabled(false);

        registerView();
        // Opens the due date calculator on tap
        calculateText();
    }

    public String getName() {
        return mEditNameRegister.getText().toString().trim();
    }

    public String getEmail() {
        return mEditEmailRegister.getText().toString().trim();
    }

    public String getPassword() {
        return mEditPasswordRegister.getText().toString().trim();
    }


    /**
     * Opens the same picker starting on today but sets no minimum or maximum, unlike the picker
     * opened on focus.
     */
    public void onDateEdit(View v) {
        Calendar now = Calendar.getInstance();

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                RegisterActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.show(getFragmentManager(), "Datepickerdialog");

    }
    public String getDueDate() {
        // For a relative this is sent as whatever the field holds, which is an empty string if no
        // date was ever set.
        return mDueDateField.getText().toString().trim();
    }


    @Override
    public MixpanelAPI getMixpanel() {
        // The cast assumes the application object is a WelvaniaAapplication; any other class throws
        // ClassCastException.
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }

    private void registerView() {
        mEditNameRegister = (EditText) findViewById(R.id.name_register);
        mEditNameRegister.requestFocus();
        mEditEmailRegister = (EditText) findViewById(R.id.email_register);
        mEditPasswordRegister = (EditText) findViewById(R.id.password_register);
        mDueDateField = (EditText) findViewById(R.id.input_due_date);


        mEditNameRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validateName(charSequence.toString().trim());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditEmailRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validateEmail(charSequence.toString().trim());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditPasswordRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validatePassword(charSequence.toString().trim());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mBtnRegister = (Button) findViewById(R.id.btn_login);
        mBtnRegister.setEnabled(false);

    }

    private void validateName(String nameText) {
        isNameValid = !nameText.isEmpty();
    }

    private void validateEmail(String emailText) {
        isEmailValid = android.util.Patterns.EMAIL_ADDRESS.matcher(emailText).matches();

    }

    private void validatePassword(String passwordText) {
        isPasswordValid = !passwordText.isEmpty();
    }

    private void updateLoginButtonState() {
        // With a relative user type, a name, a valid email and a password are enough. With the
        // expecting type, the same three values still leave the button disabled until
        // isDueDateValid is true.
        if (isNameValid && isEmailValid && isPasswordValid && ((userType == USER_TYPE_RELATIVE) || (userType == USER_TYPE_EXPECTING && isDueDateValid))) {
            mBtnRegister.setEnabled(true);
        } else {
            mBtnRegister.setEnabled(false);
        }

    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, so it is increased by one and padded: month 0 and day
        // 5 are written as -01-05 after the year.
        String date = year + "-" + String.format(Locale.US, "%02d", (month + 1)) + "-" + String.format(Locale.US, "%02d", day);
        mDueDateField.setText(date);
        // The flag is set without checking the date, since the focus-opened picker already limits
        // the range.
        isDueDateValid = true;

        updateLoginButtonState();
    }

    public void onRegister(View view) {

        // Checks connectivity before doRegister, which repeats the same check and shows its
        // message against a different container id.
        if (!WelvaniaUtils.isNetworkOn(getBaseContext())) {
            WelvaniaUtils.showSnack(findViewById(R.id.registry), getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            doRegister();
        }
    }

    private void doRegister() {

        if (!WelvaniaUtils.isNetworkOn(this)) {
            WelvaniaUtils.showSnack(findViewById(R.id.container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        }else {

            showLoadingDialog();

            Welvania apiService = new RestClient().getApiService();

            RestCallback<User> restcallback = new RestCallback<User>() {
                @Override
                public void failure(RestError error) {
                    Log.e(error.getStrMessage());
                    closeLoadingDialog();
                    WelvaniaUtils.showSnack(findViewById(R.id.registry), error.getStrMessage(), Snackbar.LENGTH_LONG);
                }

                @Override
                public void success(User user, Response response) {
                    closeLoadingDialog();
                    onRegisterSuccess(user, response);
                }
            };
            // The type is sent as a localized string resource label, not as the numeric constant.
            apiService.register(getName(), getEmail(), getPassword(), getDueDate(), (userType == USER_TYPE_EXPECTING ? getString(R.string.expecting) : getString(R.string.relative)), restcallback);

        }
    }


    private void onRegisterSuccess(User user, Response response) {
        // Logs the whole user record and then its email after storing the session.
        Log.i(user.toString());
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.createLoginSession(user);

        Log.i(user.getEmail());

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with NEW_TASK, followed by finish(), keeps the registration screen
        // from remaining under the main screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();

    }

    public void goToLogin(View view) {
        Intent intent = new Intent();
        intent.setClass(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void showLoadingDialog() {
        isProgressDialogVisible = true;

        final android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // An existing dialog with the same tag is removed in the same transaction, so only one
        // dialog shows at a time.
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // This puts an entry on the back stack, so onBackPressed's back-stack branch also covers a
        // visible progress dialog.
        ft.addToBackStack(null);
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    private void closeLoadingDialog() {
        // The flag guards against dismissing a null dialog before any registration has started.
        if (isProgressDialogVisible)
            dialog.dismiss();

        isProgressDialogVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onResume(this);
        }

        // Shows the dialog again only if the flag is still set when the screen resumes.
        if (isProgressDialogVisible) {
            showLoadingDialog();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onPause(this);
        }

        //Close the progress dialog on orientation change will be opened always
        closeLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // Close the due date calculator if it is open, else return to the user type selection
        // while the form is shown
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if(isFormShown){
             // Only visibility changes here; userType and the validity flags keep their values, so
             // tapping an avatar again restores the earlier button state.
             isFormShown = false;
            linearLayoutfields = (LinearLayout) findViewById(R.id.fields);
            // INVISIBLE hides the form but keeps its layout space, unlike GONE.
            linearLayoutfields.setVisibility(View.INVISIBLE);
            linearLayoutUserSelection = (RelativeLayout) findViewById(R.id.selectusertype);
            linearLayoutUserSelection.setVisibility(View.VISIBLE);

        }
        else{
            // Login is started explicitly, because goToRegister finished the login screen before
            // opening this one.
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }


    }

    public void calculateText() {
        TextView textView = (TextView) findViewById(R.id.textView_calculate_my_due_date);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh calculator fragment is created on each tap; this local variable shadows
                // the field of the same name.
                CalculateMyDueDate calculateMyDueDate = new CalculateMyDueDate();
                android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                // The fragment is added inside the registry container with a back-stack entry, so
                // either a back press or onCalculate's popBackStack removes it.
                ft.add(R.id.registry, calculateMyDueDate);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    @Override
    public void onCalculate(int year, int month, int day) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // Pops the calculator fragment off the back stack before the result is written into the
        // due-date field.
        fm.popBackStack();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        // set() replaces only the year, month and day of the current moment, and add() rolls
        // months and years forward. In a non-leap year, month index 0 day 10 becomes month index 9
        // day 17.
        c.add(Calendar.DAY_OF_MONTH, 280);
        // Same format as onDateSet: the zero-based month is increased by one and both month and
        // day are padded to two digits.
        String date = c.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", (c.get(Calendar.MONTH) + 1)) + "-" + String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH));
        mDueDateField.setText(date);
        isDueDateValid = true;

        updateLoginButtonState();

    }

}
