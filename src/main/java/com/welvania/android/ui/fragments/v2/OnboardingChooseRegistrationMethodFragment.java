/*
 * Offers three ways to continue onboarding: SMS sign-in through a DigitsAuthButton, email login,
 * or registering later. A successful Digits sign-in produces OAuth echo headers, which are sent to
 * the backend's digitsVerify call. A successful response with a user body saves the session and
 * moves to OnboardingFinalIntroductionFragment, while an error response shows the server message
 * and logs out of TwitterCore. onClick highlights the tapped option with the selected drawable and
 * white text, paints some of the others pink, and then navigates for the email and later options.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.utils.WelvaniaUtils;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Class renders the choose registration method fragment
 */
public class OnboardingChooseRegistrationMethodFragment extends Fragment implements View.OnClickListener {

    private View view;
    DigitsAuthButton digitsButton;
    private TextView mSmsRegistrationTextview, mEmailRegistrationTextview, mLaterRegistrationTextview, mLastQuestionTextview;
    /**
     * Shared by the email and cancel cases of onClick. The later-registration case declares its
     * own local of the same name inside braces.
     */
    FragmentTransaction fragmentTransaction;
    Drawable transparentDrawable;
    /**
     * Built in onCreateView and handed to digitsButton, which calls it when Digits sign-in
     * finishes.
     */
    private AuthCallback authCallback;

    ImageButton mBackImageButton;

    ImageButton mCancelImageButton;

    public OnboardingChooseRegistrationMethodFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_onboarding_choose_registration_method, container, false);
        // init must run first, because the lines after the callback configure digitsButton, which
        // init assigns.
        init();
        authCallback = new AuthCallback() {
            @Override
            public void success(DigitsSession session, String phoneNumber) {
                TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
                // The Digits session token is cast to a TwitterAuthToken so it can be signed
                // together with the app's Twitter auth config.
                TwitterAuthToken authToken = (TwitterAuthToken)session.getAuthToken();
                DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);
                // Of the echo headers, only the authorization and service-provider values are
                // forwarded to the backend for verification.
                Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();

                RestClient client = new RestClient();
                Welvania welvania = client.getApiService();
                Call<User> call = welvania.digitsVerify(authHeaders.get("X-Verify-Credentials-Authorization"),
                        authHeaders.get("X-Auth-Service-Provider"));

                // enqueue runs the request asynchronously and delivers onResponse or onFailure
                // later through the callback.
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // isSuccessful covers HTTP status codes 200 to 299. A successful response
                        // with a null body leaves the screen as it is.
                        if (response.isSuccessful()) {
                            User user = response.body();

                            if (user != null) {

                                onLoginSuccess(user);
                            }

                        } else {
                            // parseError reads the error from the failed response, and its message
                            // is shown in a long Snackbar.
                            WelvaniaUtils.showSnack(view.findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(),
                                    Snackbar.LENGTH_LONG);

                            // Logs out of TwitterCore after the backend rejects the verification,
                            // clearing the local session left by the sign-in.
                            TwitterCore.getInstance().logOut();
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {

                    }
                });
            }

            @Override
            public void failure(DigitsException error) {
            }
        };

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        digitsButton.setCallback(authCallback);
        digitsButton.setText(getResources().getString(R.string.onboarding_register_with_sms));
        transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
        // setPadding takes pixels, so this is 16 raw pixels on each side regardless of screen
        // density.
        digitsButton.setPadding(16, 16, 16, 16);
        // A transparent ColorDrawable replaces the button's background. The email case of onClick
        // sets the same transparent look again.
        digitsButton.setBackgroundDrawable(transparentDrawable);
        digitsButton.setTypeface(typeFace);
        digitsButton.setAuthTheme(R.style.CustomDigitsTheme);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for this fragment's window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return view;
    }

    private void onLoginSuccess(User user) {

        // The verified user is stored as the logged-in session before the screen changes.
        SessionManager sm = SessionManager.getInstance(getActivity());

        sm.createLoginSession(user);

        Fragment fragment = new OnboardingFinalIntroductionFragment();

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.replace(R.id.container_view, fragment);
        // detach keeps the fragment with the manager but tears down its view. The transaction is
        // not added to the back stack.
        fragmentTransaction.detach(this);

        fragmentTransaction.commit();

    }

    /**
     * This method intializes the views
     */
    public void init() {
        digitsButton = (DigitsAuthButton)view.findViewById(R.id.auth_button);
        mSmsRegistrationTextview = (TextView) view.findViewById(R.id.sms_registration_textview);
        mEmailRegistrationTextview = (TextView) view.findViewById(R.id.email_registration_textview);
        mLaterRegistrationTextview = (TextView) view.findViewById(R.id.later_registration_textview);
        mLastQuestionTextview = (TextView) view.findViewById(R.id.last_question_textview);
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mCancelImageButton = (ImageButton) view.findViewById(R.id.image_cancel);
        // Taps on digitsButton reach this fragment's onClick for highlighting, while sign-in
        // results arrive through authCallback.
        digitsButton.setOnClickListener(this);

        mLaterRegistrationTextview.setOnClickListener(this);
        mEmailRegistrationTextview.setOnClickListener(this);
        mSmsRegistrationTextview.setOnClickListener(this);
        mBackImageButton.setOnClickListener(this);

        mCancelImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.auth_button:
                // Each case marks the tapped option with the selected drawable and white text, and
                // resets some of the other options to pink.
                digitsButton.setBackgroundResource(R.drawable.custom_selected_item_drawable);
                digitsButton.setTextColor(getResources().getColor(R.color.welvania_white));
                mEmailRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                mLaterRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                break;
            case R.id.sms_registration_textview:
                mSmsRegistrationTextview.setBackgroundResource(R.drawable.custom_selected_item_drawable);
                mEmailRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                mSmsRegistrationTextview.setTextColor(getResources().getColor(R.color.welvania_white));
                mLaterRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                break;
            case R.id.email_registration_textview:
                Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                mEmailRegistrationTextview.setBackgroundResource(R.drawable.custom_selected_item_drawable);
                mSmsRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                digitsButton.setBackgroundDrawable(transparentDrawable);
                mEmailRegistrationTextview.setTextColor(getResources().getColor(R.color.welvania_white));
                mLaterRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                // Email login is pushed with addToBackStack, so back returns to this screen.
                fragment = new LoginWithEmailFragment();
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_view, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.later_registration_textview: {
                mLaterRegistrationTextview.setBackgroundResource(R.drawable.custom_selected_item_drawable);
                mSmsRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                digitsButton.setBackgroundResource(R.color.color_v2_pink);
                mLaterRegistrationTextview.setTextColor(getResources().getColor(R.color.welvania_white));
                mEmailRegistrationTextview.setBackgroundResource(R.color.color_v2_pink);
                // Registering later goes straight to OnboardingFinalIntroductionFragment, also on
                // the back stack and with the slide animations.
                fragment = new OnboardingFinalIntroductionFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragmentTransaction.replace(R.id.container_view, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }

            case R.id.image_back:
                getActivity().onBackPressed();
                break;

            case R.id.image_cancel:
                fragment = new OnboardingIntroductionFragment();
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragmentTransaction.replace(R.id.container_view, fragment);
                // Removes this fragment in the same transaction as the replace. No back stack
                // entry is added, so back does not return here.
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
        }

    }
}
