/*
 * Runs the forgot-password screen: the user enters an email to request a confirmation code, then
 * types a new password twice. onCreate creates the REST service and the SessionManager, then
 * confirmationView binds the fields and the email Done listener, initView wires the back and
 * cancel buttons, and confirmPassword attaches the match check to the confirm field. Pressing Done
 * on the email field marks a password request in the session and calls doRequestCode, which checks
 * connectivity. The class also serves as the listener for two fragment interfaces; onSubmit checks
 * the network and logs when the intent is "LOGIN".
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.ui.fragments.v2.DaisyIntroFragment;
import com.welvania.android.ui.fragments.v2.LoginWithEmailFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.umeng.analytics.MobclickAgent;

import retrofit.client.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements LoginWithEmailFragment.OnUsernteractionListener, DaisyIntroFragment.OnFragmentInteractionListener, View.OnClickListener {


    private Welvania service;
    private EditText mEditEmail;
    private Button mSendConfirmationButton;
    private EditText mEditConfirmationCode;
    private EditText mEditNewPassword;
    private EditText mConfirmNewPassword;
    private Button mConfirmPasswordButton;
    private ImageButton mBackImageButton;
    private ImageButton mCancelImageButton;
    private TextView emailResetHeaderText;
    private boolean isProgressDialogVisible;
    private ProgressDialogFragment dialog;
    private boolean isEmailValid;
    private boolean isConfirmationValidCode;
    private boolean isPasswordValid;
    private boolean isConfirmPasswordValid;
    private LinearLayout mLinearConfirmation;
    private LinearLayout mEmailInputPasswordRequestLinear;
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_forgot_password_v2);
        // Applies the slide animations to this activity's entry transition.
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        service = new RestClient().getApiService();
        // Must be assigned before confirmationView registers the email Done listener, because that
        // listener calls setPasswordRequested on this field.
        sessionManager = SessionManager.getInstance(this);
        // confirmationView has to run before confirmPassword, because it assigns
        // mConfirmNewPassword; if the order were reversed, setting the listener would throw a
        // NullPointerException.
        confirmationView();
        initView();
        confirmPassword();
    }

    /**
     * Checks the network and that both new passwords match when the confirm field is done
     */
    private void confirmPassword() {

        mConfirmNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Done consumes the action so the system's default Done
                // handling is skipped, while any other action returns false and is handled
                // normally.
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                    // Connectivity is checked first, so when offline the user sees only the
                    // no-network snackbar and the passwords are not compared.
                    if (!WelvaniaUtils.isNetworkOn(ForgotPasswordActivity.this)) {
                        WelvaniaUtils.showSnack(findViewById(R.id.container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                        return handled;
                    }
                    // Both entries are trimmed before comparing, so "abc1 " and "abc1" count as a
                    // match; a mismatch shows a long snackbar anchored on the login container
                    // view.
                    if (!mEditNewPassword.getText().toString().trim().equals(mConfirmNewPassword.getText().toString().trim())) {
                        WelvaniaUtils.showSnack(findViewById(R.id.login_activity_container), getString(R.string.password_does_not_match), Snackbar.LENGTH_LONG);
                        return handled;

                    }

                }
                return handled;
            }

        });
    }

    private void confirmationView() {
        mEditEmail = (EditText) findViewById(R.id.edit_request_confirmation_code);
        mEditEmail.requestFocus();
        mEditConfirmationCode = (EditText) findViewById(R.id.edit_confirmation_code);
        mEditNewPassword = (EditText) findViewById(R.id.edit_new_password);
        mConfirmNewPassword = (EditText) findViewById(R.id.edit_confirm_new_password);
        mLinearConfirmation = (LinearLayout) findViewById(R.id.linear_confirmation);
        mEmailInputPasswordRequestLinear = (LinearLayout) findViewById(R.id.email_input_password_request);
        emailResetHeaderText = (TextView) findViewById(R.id.email_reset_header_text);

        mEditEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action triggers the request, and the listener returns false even
                // then, so the editor's default Done behaviour still runs afterwards.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The request flag is stored in the session before doRequestCode checks
                    // connectivity, so it is set even when the device is offline.
                    sessionManager.setPasswordRequested(true);
                    doRequestCode();
                }

                return false;

            }
        });

    }

    /**
     * initialize all the widgets
     */
    private void initView() {

        mBackImageButton = (ImageButton) findViewById(R.id.image_back);
        mBackImageButton.setOnClickListener(this);

        mCancelImageButton = (ImageButton) findViewById(R.id.image_cancel);
        mCancelImageButton.setOnClickListener(this);
        mEditEmail = (EditText) findViewById(R.id.edit_request_confirmation_code);

    }

    /**
     * Called from the email field's Done listener; when offline it shows a long no-network
     * snackbar on the container view.
     */
    public void doRequestCode() {
        if (!WelvaniaUtils.isNetworkOn(this)) {
            WelvaniaUtils.showSnack(findViewById(R.id.container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        }

    }


    /**
     * Shows the progress dialog fragment
     */
    private void showLoadingDialog() {
        isProgressDialogVisible = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    /**
     * Closes the progress dialog fragment
     */
    private void closeLoadingDialog() {
        if (isProgressDialogVisible) {
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forgot_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);

    }

    @Override
    public void onSubmit(String intent, String email, String password) {

        if (!WelvaniaUtils.isNetworkOn(getBaseContext())) {
            WelvaniaUtils.showSnack(findViewById(R.id.container_view), getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            if (intent.equals("LOGIN")) {
                Log.i("Dialog of Do Login");
            }

        }

    }


    /**
     * Saves the logged in user in the session and opens the main screen.
     *
     * @param user     The User object received from the server.
     * @param response The http response.
     */
    private void onDigitLoginSuccess(User user, Response response) {
        SessionManager sm = SessionManager.getInstance(this);
        sm.createLoginSession(user);
        goToMain();
    }

    // Starts the main UI and finishes current activity
    private void goToMain() {
        Intent i = new Intent(this, BaseUIActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }



    @Override
    public void onClick(View v) {
        // Only the back image has a case; it delegates to the standard back behaviour, which
        // finishes this activity.
        switch (v.getId()) {


            case R.id.image_back:
                onBackPressed();
                break;

        }
    }



    @Override
    public void onMainAction(String main) {

    }

    @Override
    public void onSecondaryAction(String secondary) {

    }


}
