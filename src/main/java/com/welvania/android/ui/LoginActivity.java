/*
 * Presents an email and password sign-in screen and trades the credentials with the REST API for a
 * user record. Text watchers on both fields recompute two validity flags, and the login button is
 * enabled only when the email matches Android's address pattern and the trimmed password is
 * non-empty. A login can start from the button or from the keyboard action on the password field.
 * It checks connectivity, shows a tagged progress dialog and calls the API. On success it stores
 * the user in a session and opens the main screen; on failure it shows the server message in a
 * snackbar. The dialog's visibility flag is shared by the lifecycle callbacks and the request
 * callbacks.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.Fabric;

import retrofit.client.Response;

public class LoginActivity extends FragmentActivity {


    MainActivity activity;
    private EditText mEditEmail;
    private EditText mEditPassword;
    private TextView mForgotPassword;
    private Button mBtnLogin;
    private boolean isEmailValid;
    private boolean isPasswordValid;
    /**
     * Holds the dialog created by the last showLoadingDialog call, so closeLoadingDialog dismisses
     * that instance; it stays null until a login starts.
     */
    private ProgressDialogFragment dialog;
    private boolean isProgressDialogVisible;

    private AuthCallback authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        // Fabric is started with the crash reporter, the Twitter core built from this consumer
        // pair, and Digits, all before the layout is inflated.
        Fabric.with(this, new Crashlytics(), new TwitterCore(authConfig), new Digits());

        setContentView(R.layout.activity_login);
        // initView looks views up by id, so it has to run after setContentView; called earlier,
        // every findViewById would return null.
        initView();
        mForgotPassword = (TextView) findViewById(R.id.text_forgot_password);
    }


    /**
     * The View parameter gives this method the signature Android requires for a click handler
     * declared in a layout; finish() closes this screen so it does not remain beneath the register
     * screen.
     */
    public void goToRegister(View view) {
        Intent intent = new Intent();
        intent.setClass(this,RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    public void goToForgotPassword(View view) {
        Intent intent = new Intent();
        intent.setClass(this,ForgotPasswordActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Runs the connectivity check before doLogin, which repeats it because the keyboard action on
     * the password field calls doLogin directly.
     */
    public void onLogin(View view) {

        if (!WelvaniaUtils.isNetworkOn(getBaseContext())) {
            WelvaniaUtils.showSnack(findViewById(R.id.login_activity_container), getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            doLogin();
        }
    }

    private void doLogin() {

        if (!WelvaniaUtils.isNetworkOn(this)) {
            WelvaniaUtils.showSnack(findViewById(R.id.container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        }else {

            Log.i("Dialog of Do Login");
            // The dialog is shown before the request is sent, so it is on screen for the whole
            // round trip.
            showLoadingDialog();
            Welvania apiService = new RestClient().getApiService();

            apiService.login(getEmail(), getPassword(),new RestCallback<User>() {
                @Override
                public void success(User user, Response response) {
                    // Both callback paths close the dialog first, so it does not remain over the
                    // main screen or over the error snackbar.
                    closeLoadingDialog();
                    onLoginSuccess(user, response);
                }

                @Override
                public void failure(RestError restError) {
                    Log.e(restError.getStrMessage());
                    closeLoadingDialog();
                    WelvaniaUtils.showSnack(findViewById(R.id.login_activity_container), restError.getStrMessage(), Snackbar.LENGTH_LONG);
                }
            });
        }
    }

    public String getPassword() {
        // Trimming means a password made only of spaces becomes empty; the same trimmed value is
        // what validatePassword checks.
        return mEditPassword.getText().toString().trim();

    }

    public String getEmail() {
        return mEditEmail.getText().toString().trim();
    }

    private void initView() {

        mEditEmail = (EditText) findViewById(R.id.login_email);
        mEditPassword = (EditText) findViewById(R.id.login_password);

        mEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Validation runs on every edit with the current full text, so the flag always
                // reflects the field's present content.
                validateEmail(charSequence.toString().trim());
                updateLoginButtonState();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditPassword.addTextChangedListener(new TextWatcher() {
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



        mEditPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions from the soft keyboard usually arrive with a null event, so the null
                // check stops a crash and lets the hardware Enter key and the Done action both
                // trigger a login.
                boolean validKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

                if (validKey || actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin();

                }
                // Returning false reports the action as unhandled, so the framework still applies
                // its default behaviour, such as closing the keyboard.
                return false;
            }
        });

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        // Both validity flags start false and the watchers only fire on edits, so the button has
        // to start disabled to match them.
        mBtnLogin.setEnabled(false);

    }

    private void validatePassword(String passwordText) {
        isPasswordValid = !passwordText.isEmpty();

    }

    private void validateEmail(String emailText) {
        // matches() needs the whole trimmed string to fit the platform email pattern, so a valid
        // address followed by extra characters fails.
        isEmailValid = android.util.Patterns.EMAIL_ADDRESS.matcher(emailText).matches();


    }

    private void updateLoginButtonState() {
        // The button becomes active only when both flags are true; clearing either field disables
        // it again on the next keystroke.
        if (isEmailValid && isPasswordValid) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }

    private void showLoadingDialog() {
        isProgressDialogVisible = true;

        final android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any dialog already registered under the same tag is removed in the same transaction, so
        // repeated calls leave one dialog rather than a stack of them.
        android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets a back press pop the dialog like any other
        // stacked entry.
        ft.addToBackStack(null);
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    private void closeLoadingDialog() {
        // The flag guards against calling dismiss on a null dialog when no login has started yet.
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
        // Shows the dialog again if the flag is still set when the screen returns to the
        // foreground.
        if (isProgressDialogVisible) {
            Log.i("Loading dialog of login activity on Resume");
            showLoadingDialog();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onPause(this);
        }
        closeLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // The build flag picks which phone-based sign-in screen the back button leads to.
        if (BuildConfig.DIGITS_LOGIN_ENABLED) {
            intent = new Intent(LoginActivity.this, DigitLoginActivity.class);
        }else{
            intent = new Intent(LoginActivity.this, SMSLoginActivity.class);
        }
        startActivity(intent);
        // The superclass call finishes this activity once the other sign-in screen has been
        // started.
        super.onBackPressed();
    }

    private void onLoginSuccess(User user, Response response) {

        SessionManager sessionManager = new SessionManager(this);
        // The user record is handed to the session manager before navigating, so the main screen
        // can read the logged-in state.
        sessionManager.createLoginSession(user);

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with NEW_TASK, followed by finish(), keeps this login screen from
        // remaining under the main screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(i);
        finish();
    }



}
