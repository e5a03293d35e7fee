/*
 * Shows the phone-number step of the onboarding questionnaire and sends an SMS registration
 * request built from the earlier answers "name", "due_date", "user_type" and "baby_nickname" plus
 * the trimmed number. The same request is built both in the button's click listener and in
 * onEditorAction. Each path opens the loading dialog before the call and closes it in both
 * callbacks; showLoadingDialog and closeLoadingDialog share the isProgressDialogVisible flag and
 * the dialog field. A successful reply with a body passes the number to onQuestionAnswered, and an
 * unsuccessful one shows the parsed error in a snackbar. The register-later link answers "later"
 * and skip answers an empty string, and neither sends a request.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.welvania.android.databinding.FragmentChineseRegistrationQuestionBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.OnBoardActivity;
import com.welvania.android.ui.RegistrationConfirmationActivity;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the user by SMS, using the typed phone number plus earlier answers. It can be
 * triggered by the "get a code" button or by the keyboard Done action; both record the number.
 */
public class ChineseRegistrationQuestionFragment extends AbstractQuestionFragment implements TextView.OnEditorActionListener {

    /**
     * Host activity cast to OnBoardActivity in onCreateView; that cast throws ClassCastException
     * if the fragment is attached to any other activity.
     */
    OnBoardActivity activity;
    /**
     * Kept as a field because the response callbacks read the phone field again after the request
     * returns.
     */
    FragmentChineseRegistrationQuestionBinding binding;
    SessionManager sm;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so a
        // keyboard that is already showing can be hidden by this call.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        activity = (OnBoardActivity) getActivity();
        sm = SessionManager.getInstance(getActivity());

        Gson gson = new Gson();
        // The question arrives as JSON from getQuestion and is parsed again each time the view is
        // created.
        Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        final SimpleQuestionViewModel vm = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);
        // Inside the anonymous listener `this` is the listener itself, so this reference is what
        // reaches the fragment's onCancelled and onQuestionAnswered.
        final ChineseRegistrationQuestionFragment fragment = this;
        vm.setListener(new SimpleQuestionViewModel.UserInteractionListener() {
            @Override
            public void onBackPressed() {
                getActivity().onBackPressed();
            }

            @Override
            public void onCancelled() {
                fragment.onCancelled();
            }

            @Override
            public void onSkipped() {
                // Skipping records an empty string as the answer, the same as every other question
                // fragment here.
                fragment.onQuestionAnswered("");
            }
        });

        binding = FragmentChineseRegistrationQuestionBinding.inflate(inflater);
        binding.setVm(vm);

        // Routes the keyboard's Done action to onEditorAction, which sends the same request as the
        // button.
        binding.enterPhoneNumberEdittext.setOnEditorActionListener(this);
        binding.enterPhoneNumberEdittext.requestFocus();


        binding.getACodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check runs before the dialog is shown, so an offline tap only shows
                // a snackbar and leaves no dialog to close.
                if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                    return;
                }
                showLoadingDialog();
                RestClient restClient = new RestClient();
                final Welvania service = restClient.getApiService();
                // Arguments go in this order: name, due date, a localized user-type label,
                // nickname, trimmed phone. "pregnant" maps to the expecting string and any other
                // value maps to the relative string. answers must hold a non-null "user_type",
                // since equals is called on it, and the casts throw ClassCastException if a stored
                // value is not a String.
                Call<Object> call = service.smsRegister(
                    (String) answers.get("name"),
                    (String) answers.get("due_date"),
                    answers.get("user_type").equals("pregnant")?
                        getString(R.string.expecting) : getString(R.string.relative),
                    (String) answers.get("baby_nickname"),
                    binding.enterPhoneNumberEdittext.getText().toString().trim());

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // the callbacks back on the main thread, so they can touch views directly.
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The dialog is closed before the result is checked, so it is taken down
                        // on every response and on failure. A reply that arrives after the user
                        // left this screen is dropped.
                        closeLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            Object user = response.body();
                            // A successful reply with a null body does nothing: no answer is
                            // recorded and no message is shown.
                            if (user != null) {
                                new Intent(getActivity(), RegistrationConfirmationActivity.class);
                                // The number is read from the field again here instead of reusing
                                // the value that was sent.
                                onQuestionAnswered(binding.enterPhoneNumberEdittext.getText().toString().trim());
                            }
                        } else {
                            // Reached when the call fails on the server. The message comes
                            // from parsing the error out of the response.
                            WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // On a transport failure only the dialog is closed; no message is shown
                        // and the user can tap again.
                        closeLoadingDialog();
                    }
                });
            }
        });

        // Answers "later" straight away, with no network check and no request.
        binding.registerLaterTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuestionAnswered("later");
            }
        });

        return binding.getRoot();
    }

    /**
     * Guards closeLoadingDialog, so dismiss is called only while a dialog from showLoadingDialog
     * is up and a second close does nothing.
     */
    private boolean isProgressDialogVisible;
    private void showLoadingDialog() {
        isProgressDialogVisible = true;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removing a dialog already tagged "progress_dialog" in the same transaction keeps at most
        // one loading dialog on screen when two requests start close together.
        Fragment prev = getFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the back key pop it, which removes the
        // dialog.
        ft.addToBackStack(null);
        // Create and show the dialog.
        dialog = ProgressDialogFragment.newInstance();
        // show commits the transaction under the tag, so the next showLoadingDialog can find this
        // dialog by that tag.
        dialog.show(ft, "progress_dialog");


    }

    /**
     * Null until the first showLoadingDialog; closeLoadingDialog reads it only when the flag is
     * set, and the flag is set only just before this is assigned.
     */
    private ProgressDialogFragment dialog;
    /**
     * Called from both onResponse and onFailure of each request; the flag makes repeated calls
     * harmless.
     */
    private void closeLoadingDialog() {
        if (isProgressDialogVisible)
            dialog.dismiss();
        isProgressDialogVisible = false;
    }

    /**
     * Called when an action is being performed.
     *
     * @param v        The view that was clicked.
     * @param actionId Identifier of the action.  This will be either the
     *                 identifier you supplied, or {@link EditorInfo#IME_NULL
     *                 EditorInfo.IME_NULL} if being called due to the enter key
     *                 being pressed.
     * @param event    If triggered by an enter key, this is the event;
     *                 otherwise, this is null.
     * @return Return true if you have consumed the action, else false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is handled; any other action returns false, so the editor applies
        // its default handling.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                // Returns true even when nothing is sent, so the Done action counts as consumed
                // while offline.
                return true;
            }
            showLoadingDialog();
            RestClient restClient = new RestClient();
            final Welvania service = restClient.getApiService();
            // Same request and argument order as the button path, with the same need for a
            // non-null String "user_type" in answers.
            Call<Object> call = service.smsRegister(
                (String) answers.get("name"),
                (String) answers.get("due_date"),
                answers.get("user_type").equals("pregnant")?
                    getString(R.string.expecting) : getString(R.string.relative),
                (String) answers.get("baby_nickname"),
                binding.enterPhoneNumberEdittext.getText().toString().trim());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // As on the button path, the dialog comes down on every response before
                    // isAdded is checked.
                    closeLoadingDialog();
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        Object user = response.body();
                        if (user != null) {
                            new Intent(getActivity(), RegistrationConfirmationActivity.class);
                            // The phone number is recorded as on the button path; the verification
                            // step resends the code to it.
                            onQuestionAnswered(binding.enterPhoneNumberEdittext.getText().toString().trim());
                        }
                    } else {
                        // The error text comes from WelvaniaUtils.parseError, as on the button
                        // path.
                        WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // As on the button path, a failure only closes the dialog.
                    closeLoadingDialog();
                }
            });

            v.getText().toString();
            // Set only inside the Done branch; the offline case has already returned true above.
            handled = true;
        }

        return handled;
    }
}
