/*
 * Collects an email and password for either logging in or registering, with the mode set by the
 * string passed to newInstance. "LOGIN" shows a forgot-password link, and any other value relabels
 * the header and the submit button for registration. Input goes to the host activity through
 * OnUsernteractionListener.onSubmit, either from the submit button or from the keyboard's Done
 * action, which first checks for a network connection. The cancel icon empties the fragment back
 * stack and puts DaisyIntroFragment in the container, while the back icon leaves it to the
 * activity. Two helpers show and dismiss a progress dialog tagged "progress_dialog" and track it
 * with a flag.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.welvania.android.ui.ForgotPasswordActivity;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginWithEmailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginWithEmailFragment extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener{

    View view;
    /**
     * Bundle key under which newInstance stores the mode string that onCreate reads.
     */
    private static final String ARG_INTENT = "intent";

    /**
     * Set by showLoadingDialog and cleared by closeLoadingDialog; close dismisses the dialog only
     * while this is true.
     */
    private boolean isProgressDialogVisible;
    /**
     * The mode string; it is passed unchanged to onSubmit so the host can tell login from
     * registration.
     */
    private String intent;
    protected OnUsernteractionListener mListener;
    private EditText mEmailAddressInputEdittext,mPasswordEdittext;
    private Button mEmailSubmitButton;
    private TextView mEmailInputStatusHeader,mForgotPassword;
    private ProgressDialogFragment dialog;
    private ImageButton mCancelImageButton,mBackImageButton;

    public LoginWithEmailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LoginWithEmail.
     */
    public static LoginWithEmailFragment newInstance(String intent) {
        LoginWithEmailFragment fragment = new LoginWithEmailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INTENT, intent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments intent stays null, and init calls equals on it, so the fragment is
        // meant to be created through newInstance.
        if (getArguments() != null) {
            intent = getArguments().getString(ARG_INTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_with_email, container, false);
        // init has to run before the typeface line because it is what assigns mEmailSubmitButton.
        init();
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        mEmailSubmitButton.setTypeface(myTypeface);
        return view;


    }

    public void init(){
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mBackImageButton.setOnClickListener(this);

        mCancelImageButton = (ImageButton) view.findViewById(R.id.image_cancel);
        mCancelImageButton.setOnClickListener(this);

        mEmailSubmitButton = (Button) view.findViewById(R.id.email_submit_button);
        mEmailSubmitButton.setOnClickListener(this);

        mEmailInputStatusHeader = (TextView) view.findViewById(R.id.email_type_mode_textview);
        mForgotPassword = (TextView) view.findViewById(R.id.text_forgot_password);
        mEmailAddressInputEdittext = (EditText) view.findViewById(R.id.email_address_edittext);
        // The email field starts with focus; its editor listener moves focus to the password field
        // on Next.
        mEmailAddressInputEdittext.requestFocus();
        mEmailAddressInputEdittext.setOnEditorActionListener(this);

        mPasswordEdittext = (EditText) view.findViewById(R.id.password_edittext);

        // Exact, case-sensitive match, so "login" or any other value takes the registration
        // branch.
        if(intent.equals("LOGIN")){
            mForgotPassword.setVisibility(View.VISIBLE);

            mForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts ForgotPasswordActivity on top of the current activity; this fragment
                    // stays where it is.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ForgotPasswordActivity.class);
                    getActivity().startActivity(intent);

                }
            });
        }else{
            mForgotPassword.setVisibility(View.GONE);
            mEmailInputStatusHeader.setText(R.string.register_with_email);
            mEmailSubmitButton.setText(R.string.txt_register);
        }
    }


    /**
     * Next moves focus to the password field and reports the action as handled. Done returns
     * false, so the editor's default Done handling still runs after the submit attempt.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            mPasswordEdittext.requestFocus();
            handled = true;

        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            // With no network, a long snackbar is shown on container_view and nothing is
            // submitted.
            if(!WelvaniaUtils.isNetworkOn(getActivity())){
                WelvaniaUtils.showSnack(view.findViewById(R.id.container_view),getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
            }
            else {
                // The raw field text is sent as typed; no trimming or validation happens here.
                mListener.onSubmit(intent, mEmailAddressInputEdittext.getText().toString(), mPasswordEdittext.getText().toString());
            }
        }
        return handled;
    }

    private void showLoadingDialog() {
        isProgressDialogVisible = true;
        // Any dialog already shown under the same tag is removed in the same transaction, so two
        // progress dialogs never stack, and addToBackStack lets Back pop the dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }
    private void closeLoadingDialog() {
        // The flag guard means calling close before show, or calling it twice, never calls dismiss
        // on a dialog that was not shown.
        if (isProgressDialogVisible) {
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUsernteractionListener) {
            mListener = (OnUsernteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUsernteractionListener");
        }
    }


    public void onCancelled(){
        FragmentManager fm = getFragmentManager();
        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry, so the
        // stack is emptied before the intro fragment replaces this one.
        for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        DaisyIntroFragment introFragment = DaisyIntroFragment.newInstance("INTRO",
                "Hello!",
                "I will be your midwife during your pregnancy. To get started, please tell me a little bit about yourself",
                "Let's get started",
                "I already have an account");


        // This transaction is not added to the back stack, so the intro screen becomes the base
        // and Back cannot return to this form.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.replace(R.id.container_view, introFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.email_submit_button:
                // Unlike the keyboard Done path, the button submits without checking the network
                // first.
                mListener.onSubmit(intent, mEmailAddressInputEdittext.getText().toString(), mPasswordEdittext.getText().toString());
                break;
            case R.id.image_back:
                getActivity().onBackPressed();
                break;
            case R.id.image_cancel:
                onCancelled();
                break;
        }
    }

    /**
     * The host activity must implement this, or onAttach throws; onSubmit receives the mode
     * string, the email and the password.
     */
    public interface OnUsernteractionListener {
        void onSubmit(String intent, String email, String password);
    }
}
