/*
 * Shows a phone-number sign-in button and, once the phone is confirmed, trades that confirmation
 * for an app user from the backend, then opens the main screen. onCreate starts the Fabric kits
 * before it builds the button, because the callback later reads the auth config from the shared
 * TwitterCore instance. On success the AuthCallback signs a verify-credentials echo request with
 * the session token and passes two of its headers to digitsVerify. A backend success stores the
 * user as the login session in onLoginSuccess, and a backend failure shows a snackbar and logs out
 * of TwitterCore. Two click handlers in the layout leave this screen, one for email login and one
 * for skipping login.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.welvania.android.BuildConfig;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import retrofit.client.Response;

public class DigitLoginActivity extends AppCompatActivity {

    /**
     * Kept as a field and also handed to the button. It is replaced on each onCreate.
     */
    private AuthCallback authCallback;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // The kits are started here, before the Digits button is found and before success()
            // calls TwitterCore.getInstance(), which needs this start-up. The same config is read
            // back later through getAuthConfig().
            TwitterAuthConfig authConfig = new TwitterAuthConfig(
                    "YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");
            Fabric.with(this, new Crashlytics(), new TwitterCore(authConfig), new Digits());
        // Mixpanel comes from the application object, so the application class must be
        // WelvaniaAapplication.
        getMixpanel().track("LOGIN_OPTION_ACTIVITY");

        setContentView(R.layout.activity_digit_login);

        DigitsAuthButton digitsButton = (DigitsAuthButton) findViewById(R.id.auth_button);
        authCallback = new AuthCallback() {
            @Override
            public void success(DigitsSession session, String phoneNumber) {

                // The echo headers are OAuth-signed with the app's consumer config plus the
                // session's token. getOAuthEchoHeadersForVerifyCredentials returns a map, and only
                // the two entries read below are forwarded.
                TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
                TwitterAuthToken authToken = (TwitterAuthToken) session.getAuthToken();
                DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);

                Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();
                Welvania service = new RestClient().getApiService();
                // Map.get returns null for a missing key, so an absent header is passed on to
                // digitsVerify as null.
                service.digitsVerify(authHeaders.get("X-Verify-Credentials-Authorization"),
                        authHeaders.get("X-Auth-Service-Provider"),
                        new RestCallback<User>() {
                            @Override
                            public void failure(RestError restError) {

                                WelvaniaUtils.showSnack(findViewById(R.id.login_activity_container), restError.getStrMessage(),Snackbar.LENGTH_LONG);
                                // Logging out of TwitterCore drops the phone session just used, so
                                // it is not kept when no app user came back.
                                TwitterCore.getInstance().logOut();
                            }

                            @Override
                            public void success(User user, Response response) {

                                Log.i(user.toString());
                                onLoginSuccess(user,response);
                            }
                        });
            }

            @Override
            public void failure(DigitsException error) {
            }
        };
        digitsButton.setCallback(authCallback);

        digitsButton.setText(getResources().getString(R.string.login_with_phone));
        digitsButton.setTextColor(getResources().getColor(R.color.welvania_white));
        digitsButton.setTextSize(14.0f);
        digitsButton.setPadding(0, 0, 0, 0);
        // One transparent drawable is passed to both background setters, so the button shows the
        // layout behind it. setTextSize(float) takes sp units.
        Drawable transDrawable = new ColorDrawable(Color.TRANSPARENT);
        digitsButton.setBackgroundDrawable(transDrawable);
        digitsButton.setBackground(transDrawable);
        digitsButton.setAuthTheme(R.style.CustomDigitsTheme);
    }
    public MixpanelAPI getMixpanel(){
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }
    /**
     * Saves the user as the login session, then starts MainActivity with CLEAR_TOP and NEW_TASK.
     * finish() then removes this screen, so Back does not return to login. The response argument
     * is not read.
     */
    private void onLoginSuccess(User user, Response response)
    {
        SessionManager sm = new SessionManager(this);
        sm.createLoginSession(user);
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Swaps this screen for LoginActivity. Because of finish(), Back from there does not return
     * here.
     */
    public void emailLogin(View v)
    {
        Intent intent =new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * A stored temporary login goes straight to MainActivity, and otherwise the user goes to
     * TemporaryRegisterActivity. Both paths use the same task flags and close this screen.
     */
    public void onSkipLogin(View v)
    {
        Intent i;
        SessionManager sm=new SessionManager(this);
        if(sm.isTemporarilyLoggedIn()) {
            i = new Intent(this, MainActivity.class);
        }else {
            i = new Intent(this, TemporaryRegisterActivity.class);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng session tracking runs in every flavour except "generic". onPause checks the same
        // condition, so the resume and pause calls stay paired.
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
}
