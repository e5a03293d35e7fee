/*
 * Collects the confirmation code sent after registration and verifies it with the API.
 * onCreateView inflates the layout, casts the host to RegistrationConfirmationActivity, creates
 * the API service, gets the session manager, then wires listeners through init and
 * confirmationCode. Pressing the keyboard's done action sends the trimmed code to verifyEmail. On
 * success the returned user becomes the login session, and the user moves either to BaseUIActivity
 * or to the invitation-code fragment. The resend link asks for a new code by email or SMS
 * depending on confirmationType. Each request shows the shared progress dialog before enqueueing
 * and closes it from its callback.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.RegistrationConfirmationActivity;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationConfirmationFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener {
    public static final String CONFIRMATION_TYPE_EMAIL = "email";
    public static final String CONFIRMATION_TYPE_SMS = "sms";
    public static final String KEY_CONFIRMATION_TYPE = "confirmation_type";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Selects the resend channel in the click handler; it starts as email.
     */
    private String confirmationType = CONFIRMATION_TYPE_EMAIL;

    RegistrationConfirmationActivity activity;
    SessionManager sessionManager;
    View view;

    private OnFragmentInteractionListener mListener;

    private EditText mConfirmationCodeField;

    private Button mBtnConfirmationCode;

    private TextView mBtnResendConfirmationCode;

    /**
     * Written by validateConfirmationValidCode and read by updateLoginButtonState to enable or
     * disable the confirm button.
     */
    private boolean isConfirmationValidCode;

    private ImageButton mBackImageButton;

    private ImageButton mCancelImageButton;


    private ProgressDialogFragment dialog;

    /**
     * Set when the loading dialog is shown and cleared on close, so closeLoadingDialog dismisses a
     * dialog at most once per show.
     */
    private boolean isProgressDialogVisible;
    private Welvania service;
    private String mParam1;
    private String mParam2;
    private String phoneNumber;

    public RegistrationConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RegistrationConfirmationFragment.
     */
    public static RegistrationConfirmationFragment newInstance(String param1, String param2) {
        RegistrationConfirmationFragment fragment = new RegistrationConfirmationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_email_confirmation, container, false);
        // The host must be a RegistrationConfirmationActivity; any other activity makes this cast
        // throw ClassCastException while the view is created.
        activity = (RegistrationConfirmationActivity) getActivity();
        service = new RestClient().getApiService();
        sessionManager = SessionManager.getInstance(getActivity());
        // init must run first, because confirmationCode attaches its listener to the resend view
        // that init looks up; reversing them leaves that field null.
        init();
        confirmationCode();

        return view;
    }

    /**
     * Clears the stored session before closing the host activity, so whatever screen comes back
     * starts with no logged-in user.
     */
    public void goToLoginActivity(View view) {
        sessionManager.logoutUser();
        activity.finish();
    }

    public User getCurrentUser() {
        return sessionManager.getUser();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Restarts the host screen by finishing it and launching it again with the same intent and
     * extras it was started with.
     */
    public void reload() {
        activity.finish();
        startActivity(getActivity().getIntent());
    }

    /**
     * Reads from the inflated view field, so it is only valid after onCreateView has assigned it.
     */
    public void init() {
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mBackImageButton.setOnClickListener(this);

        mCancelImageButton = (ImageButton) view.findViewById(R.id.image_cancel);
        mCancelImageButton.setOnClickListener(this);

        mConfirmationCodeField = (EditText) view.findViewById(R.id.edit_confirmation_code);
        mConfirmationCodeField.setOnEditorActionListener(this);

        mBtnResendConfirmationCode = (TextView)view.findViewById(R.id.btn_resend_confirmation_code);
    }

    private void confirmationCode(){
        mBtnResendConfirmationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the snackbar replaces the request entirely and the loading dialog is
                // never shown.
                if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                    WelvaniaUtils.showSnack(view.findViewById(R.id.email_confirmation_code_container),
                            getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {
                    // Only the email type takes the email path; every other value falls through to
                    // the SMS resend.
                    if (confirmationType == CONFIRMATION_TYPE_EMAIL) {
                        resendEmailConfirmationCode();
                    } else {
                        resendSMSConfirmationCode();
                    }
                }
            }
        });
    }

    private void resendSMSConfirmationCode() {
        showLoadingDialog();
        // Every callback path closes the loading dialog; a reply for a screen that has gone is
        // dropped. A network failure shows no message.
        Call call = service.smsLogin(phoneNumber);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!isAdded()) {
                    return;
                }
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    WelvaniaUtils.showSnack(view.findViewById(R.id.email_confirmation_code_container),
                            getResources().getString(R.string.sms_sent), Snackbar.LENGTH_LONG);
                } else {
                    WelvaniaUtils.showSnack(view.findViewById(R.id.email_confirmation_code_container),
                            WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeLoadingDialog();
            }
        });
    }

    private void resendEmailConfirmationCode(){
        showLoadingDialog();
        // Addresses the resend to the email of the user stored in the session, so a logged-in user
        // must be present there.
        Call<User> call = service.reConfirmEmail(sessionManager.getUser().getEmail());
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Returning here while detached avoids touching resources and views, which need an
                // attached fragment.
                if (!isAdded()) {
                    return;
                }
                closeLoadingDialog();
                // The error branch shows the message parsed from the error body of the response.
                if (response.isSuccessful()) {
                    WelvaniaUtils.showSnack(view.findViewById(R.id.email_confirmation_code_container),
                            getString(R.string.email_sent), Snackbar.LENGTH_LONG);
                } else {
                    WelvaniaUtils.showSnack(view.findViewById(R.id.email_confirmation_code_container),
                            WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                }
            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                closeLoadingDialog();
            }
        });
    }

    private void validateConfirmationValidCode(String text) {
        // The code counts as valid only when the text is non-empty and the field holds exactly
        // four characters; for example "123" is invalid and "1234" is valid. The length is read
        // from the field, not from the argument.
        isConfirmationValidCode = !text.isEmpty() && mConfirmationCodeField.getText().length() == 4;
    }

    /**
     * Mirrors the validity flag directly onto the confirm button's enabled state.
     */
    private void updateLoginButtonState() {
        if (isConfirmationValidCode) {
            mBtnConfirmationCode.setEnabled(true);
        } else {
            mBtnConfirmationCode.setEnabled(false);
        }
    }

    public String getToken() {
        // Surrounding spaces are stripped, so " 1234 " is sent as "1234".
        return mConfirmationCodeField.getText().toString().trim();
    }

    public void showLoadingDialog() {
        isProgressDialogVisible = true;
        // Any dialog already tagged "progress_dialog" is removed in the same transaction, so only
        // one can be on screen at a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the dialog on the back stack lets the back key pop it like any other
        // transaction.
        ft.addToBackStack(null);
        // Create and show the dialog.
        dialog = ProgressDialogFragment.newInstance();
        // show commits the transaction and records the new dialog, which closeLoadingDialog later
        // dismisses.
        dialog.show(ft, "progress_dialog");
    }

    public void closeLoadingDialog() {
        // Dismisses only while the flag is set and the screen is still shown (its dialog goes with
        // it), so extra calls are no-ops. The flag is cleared either way.
        if (isProgressDialogVisible && isAdded()) {
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        // Other editor actions are ignored and report the event as not consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                WelvaniaUtils.showSnack(view.findViewById(R.id.email_confirmation_code_container),
                        getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                // The event is consumed only when offline. The request path returns false, which
                // leaves the editor's default done handling in place.
                consumed = true;
            } else {
                showLoadingDialog();
                // The code goes to the server as typed and trimmed; no length check is applied
                // here.
                Call<User> call = service.verifyEmail(getToken());
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        if (!isAdded()) {
                            return;
                        }
                        closeLoadingDialog();
                        if (response.isSuccessful()) {
                            User user = response.body();
                            // A successful reply with an empty body does nothing beyond closing
                            // the dialog.
                            if (user != null) {
                                // The user is saved as the login session before either navigation
                                // branch, so the next screen finds it already stored.
                                sessionManager.createLoginSession(user);
                                // Expecting users leave this activity for BaseUIActivity. All
                                // other types continue onboarding inside the same activity.
                                if(user.getType().equals(User.TYPE_EXPECTING)) {
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), BaseUIActivity.class);
                                    startActivity(intent);
                                }else{
                                    OnboardingInvitationCodeFragment onboardingInvitationCodeFragment = OnboardingInvitationCodeFragment.newInstance();
                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    // The invitation-code fragment replaces this one in the same
                                    // container. The transaction is not put on the back stack, so
                                    // back does not return to the code screen.
                                    fragmentTransaction.replace(R.id.email_confirmation_code_container, onboardingInvitationCodeFragment);
                                    fragmentTransaction.commit();
                                }
                            }
                        }
                        else {
                            WelvaniaUtils.showSnack(view.findViewById(R.id.email_confirmation_code_container),
                                    WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        closeLoadingDialog();
                    }
                });
            }
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        // Only the back and cancel icons are registered with this listener; any other id falls
        // through unhandled.
        switch (v.getId()) {
            case R.id.image_back:
                // Delegates to the activity so back behaves the same as the hardware key,
                // including popping an open loading dialog.
                getActivity().onBackPressed();
                break;
            case R.id.image_cancel:
                goToLoginActivity(v);
                break;
        }
    }

    /**
     * Forwards the URI to the host only while attached; after onDetach the listener is null and
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host does not implement the callback interface, rather
        // than later when the callback is first used.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from calling into a host it has
        // left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
