/*
 * Confirms a registration with a code. The view opens with the keyboard up and the code field
 * focused, and starts a 30-second countdown that greys out and disables the resend button until it
 * finishes. Done sends the trimmed code to verifyEmail; a successful reply with a user stops the
 * countdown and passes the User to onQuestionAnswered. The resend button calls reConfirmSms with
 * the "register_mode" answer and restarts the countdown on success. Each request opens a progress
 * dialog that any reply or failure closes, and replies that arrive after the fragment is detached
 * are dropped.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.databinding.FragmentRegistrationVerificationBinding;
import com.welvania.android.model.User;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.OnBoardActivity;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationVerificationFragment extends AbstractQuestionFragment
        implements TextView.OnEditorActionListener {

    /**
     * Names of the two confirmation channels; confirmationType starts as email.
     */
    public static final String CONFIRMATION_TYPE_EMAIL = "email";
    public static final String CONFIRMATION_TYPE_SMS = "sms";

    FragmentRegistrationVerificationBinding binding;
    private CountDownTimer countDownTimer;
    private ProgressDialogFragment dialog;
    /**
     * Set by showLoadingDialog and cleared by closeLoadingDialog, so a dismiss happens only while
     * the dialog is showing and never before one was created.
     */
    private boolean isProgressDialogVisible;
    private Welvania service;
    OnBoardActivity activity;
    String phoneNumber;
    SessionManager sm;

    private String confirmationType = CONFIRMATION_TYPE_EMAIL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws unless the host activity is an OnBoardActivity.
        activity = (OnBoardActivity) getActivity();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            //noinspection deprecation
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);

        sm = SessionManager.getInstance(getActivity());
        // This client is shared by the resend requests; the Done handler builds its own.
        service = new RestClient().getApiService();
        Gson gson = new Gson();
        final Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        SimpleQuestionViewModel vm
                = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);


        final RegistrationVerificationFragment fragment = this;

        vm.setListener(new SimpleQuestionViewModel.UserInteractionListener() {
            @Override
            public void onBackPressed() {
                getActivity().onBackPressed();
            }

            @Override
            public void onSkipped() {
                onQuestionAnswered("");
            }

            @Override
            public void onCancelled() {
                fragment.onCancelled();
            }
        });

        binding = FragmentRegistrationVerificationBinding.inflate(inflater);

        binding.setVm(vm);
        binding.editConfirmationCode.setOnEditorActionListener(this);
        binding.editConfirmationCode.requestFocus();
        binding.btnResendConfirmationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline, a tap only shows a snackbar and sends nothing.
                if (!WelvaniaUtils.isNetworkOn(getActivity()))
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                else {
                    resendSMSConfirmationCode();
                }

            }
        });
        // Started at once, so resend stays disabled for the first 30 seconds.
        countDownTimer();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown's callbacks touch this view and its resources, so it ends with the view.
        countDownTimer.cancel();
    }


    private void countDownTimer() {
        // 30000 ms in 1000 ms steps, and the label shows whole seconds left; for example, 29500 ms
        // left shows "29". Every tick also reapplies the grey, unclickable look to the resend
        // button.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                binding.verificationTimeCounter.setVisibility(View.VISIBLE);
                binding.verificationTimeCounter.setText("" + millisUntilFinished / 1000);
                binding.btnResendConfirmationCode.setTextColor(getResources().getColor(R.color.welvania_placeholder_color));
                binding.btnResendConfirmationCode.setClickable(false);
            }

            public void onFinish() {
                // When the countdown finishes, the label is pinned to "0" and the resend button
                // becomes white and clickable again.
                binding.verificationTimeCounter.setText("0");
                binding.btnResendConfirmationCode.setTextColor(getResources().getColor(R.color.welvania_white));
                binding.btnResendConfirmationCode.setClickable(true);

            }
        }.start();
    }

    private void resendSMSConfirmationCode() {

        showLoadingDialog();
        // The cast requires the value stored under "register_mode" to be a String; it is what the
        // SMS resend request carries.
        Log.i("Answered phone" + answers.get("register_mode"));
        Call call = service.reConfirmSms((String) answers.get("register_mode"));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The dialog is closed before the isAdded check, so it is dismissed even when the
                // reply is dropped.
                closeLoadingDialog();
                // A reply that arrives after the user left this screen is dropped.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Restarting the countdown disables resend for another 30 seconds after each
                    // successful send.
                    countDownTimer();
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view),
                            getResources().getString(R.string.sms_sent),
                            Snackbar.LENGTH_LONG);
                } else {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view),
                            WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure only closes the dialog; no message is shown.
                closeLoadingDialog();

            }
        });
    }

    /**
     * Re-sends the email confirmation to the session user's address. It handles the dialog and
     * detachment like the SMS resend, but does not restart the countdown.
     */
    private void resendEmailConfirmationCode() {

        showLoadingDialog();
        Call<User> call = service.reConfirmEmail(sm.getUser().getEmail());
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                closeLoadingDialog();
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {

                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view),
                            getString(R.string.email_sent),
                            Snackbar.LENGTH_LONG);
                } else {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view),
                            WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Any earlier "progress_dialog" fragment is removed in the same transaction that shows the new
     * one, so at most one stays on screen under that tag.
     */
    private void showLoadingDialog() {
        isProgressDialogVisible = true;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // Create and show the dialog.
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    private void closeLoadingDialog() {
        if (isProgressDialogVisible) {
            // dialog is the instance that the latest showLoadingDialog created.
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done submits. Offline, a snackbar appears on the code container and returning true
        // consumes the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                WelvaniaUtils.showSnack(getActivity().findViewById(R.id.email_confirmation_code_container),
                        getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                return true;
            } else {

                showLoadingDialog();
                Welvania service = new RestClient().getApiService();
                // The code sent is the trimmed text from getToken.
                Call<User> call = service.verifyEmail(getToken());
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        closeLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            User user = response.body();
                            // A successful reply without a body leaves the screen as it is, with
                            // only the dialog closed.
                            if (user != null) {
                                // The countdown is stopped before handing off so its ticks stop
                                // updating this screen's views.
                                countDownTimer.cancel();
                                onQuestionAnswered(user);
                            }
                        } else {
                            WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view)
                                    , WelvaniaUtils.parseError(response).getStrMessage(),
                                    Snackbar.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        closeLoadingDialog();
                    }
                });
                // Unlike the offline branch, returning false here leaves the Done action
                // unconsumed, so the text view's default handling still runs.
                return false;

            }
        }
        return false;
    }

    /**
     * Trimmed so surrounding spaces in the field are not sent with the code.
     */
    public String getToken() {
        return binding.editConfirmationCode.getText().toString().trim();
    }

}
