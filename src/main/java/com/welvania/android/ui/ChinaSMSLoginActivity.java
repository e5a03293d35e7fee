/*
 * Shows a phone-number entry screen whose login button is enabled only while the trimmed input is
 * non-empty. Each edit runs validatePhone, which stores the result in isPhoneValid, and then
 * updateLoginButtonState, which reads that flag, so the two calls must stay in that order. onLogin
 * takes the tapped view and, when the device is offline, shows a long no-network snackbar.
 * Analytics resume and pause calls are paired in the lifecycle methods for every flavor except
 * "generic".
 */
package com.welvania.android.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.umeng.analytics.MobclickAgent;

public class ChinaSMSLoginActivity extends AppCompatActivity {

    private EditText mPhone;
    private Button mSMSButton;
    /**
     * Written only by validatePhone and read only by updateLoginButtonState; it stays false until
     * the first edit, which matches the button being disabled in onCreate.
     */
    private boolean isPhoneValid;
    private boolean isProgressDialogVisible;
    private ProgressDialogFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_china_smslogin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPhone = (EditText) findViewById(R.id.sms_login_phone);
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means input made only of spaces counts as empty: "   " keeps the button
                // disabled, while " 138" enables it.
                validatePhone(s.toString().trim());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSMSButton = (Button) findViewById(R.id.btn_login);
        // Starts disabled because the watcher fires only on edits, so no validation has run yet
        // for the empty field.
        mSMSButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lifecycle hooks test the same flavor condition, so every resume call to the
        // analytics agent has a matching pause call.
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

    private void updateLoginButtonState() {
        if (isPhoneValid) {
            mSMSButton.setEnabled(true);
        } else {
            mSMSButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void validatePhone(String phone) {
        // Any non-blank text counts as valid; there is no length or digit check here.
        isPhoneValid = !phone.isEmpty();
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


    /**
     * The snackbar is anchored on the login container view; when the network is on, the method
     * returns without doing anything else.
     */
    public void onLogin(View view) {
        if (!WelvaniaUtils.isNetworkOn(this)) {
            WelvaniaUtils.showSnack(findViewById(R.id.login_activity_container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        }
    }


}
