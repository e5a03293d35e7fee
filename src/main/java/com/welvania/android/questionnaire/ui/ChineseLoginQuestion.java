/*
 * Question fragment that asks for a phone number and requests an SMS login code for it through the
 * REST service. Either the button or the keyboard's Done action sends the request. While the call
 * runs, a progress dialog is shown, and only a successful response with a body answers the
 * question with the trimmed number. A separate link skips login: it builds an expecting user from
 * the earlier due-date and name answers, opens a temporary session and goes to the main screen.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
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
import com.welvania.android.databinding.FragmentChineseLoginQuestionBinding;
import com.welvania.android.model.User;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.OnBoardActivity;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChineseLoginQuestion extends AbstractQuestionFragment implements TextView.OnEditorActionListener {

    FragmentChineseLoginQuestionBinding binding;
    /**
     * Cast from the host activity in onCreateView, so this fragment only works inside an
     * OnBoardActivity; any other host throws ClassCastException.
     */
    OnBoardActivity activity;
    SessionManager sm;
    private ProgressDialogFragment dialog;
    /**
     * Lets closeLoadingDialog dismiss only a dialog that showLoadingDialog actually showed.
     */
    private boolean isProgressDialogVisible;

    public ChineseLoginQuestion() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            // Toggles the soft keyboard when the view is created, so the phone field can be typed
            // into at once.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        activity = (OnBoardActivity) getActivity();
        sm = SessionManager.getInstance(getActivity());
        Gson gson = new Gson();
        // The question arrives as JSON in the arguments and is decoded back into a Question for
        // the view model.
        Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        SimpleQuestionViewModel vm = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);
        // Inside the anonymous listener, a bare onCancelled() would call the listener's own
        // method, so the fragment is captured and called explicitly.
        final ChineseLoginQuestion fragment = this;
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
                // Skipping counts as answering, so the activity moves on to the next question.
                fragment.onQuestionAnswered("");
            }
        });
        binding = FragmentChineseLoginQuestionBinding.inflate(inflater);
        binding.setVm(vm);
        // Routes the keyboard's Done action to onEditorAction, which sends the same request as the
        // button.
        binding.enterLoginPhoneNumberEdittext.setOnEditorActionListener(this);

        binding.enterLoginPhoneNumberEdittext.requestFocus();

        binding.getLoginCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a snackbar is shown and no request or dialog is started.
                if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                    return;
                }
                showLoadingDialog();
                Welvania service = new RestClient().getApiService();
                // Surrounding whitespace is trimmed, and the same trimmed text later becomes the
                // answer.
                Call<Object> call = service.smsLogin(binding.enterLoginPhoneNumberEdittext.getText().toString().trim());

                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        closeLoadingDialog();
                        // A reply that arrives after the user left this screen is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // Only a successful response with a body advances to the next question. An
                        // error response shows the parsed error message. Failures only close the
                        // dialog.
                        if (response.isSuccessful()) {
                            Object object = response.body();
                            if (object != null) {
                                onQuestionAnswered(binding.enterLoginPhoneNumberEdittext.getText().toString().trim());
                            }
                        } else {
                            WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        closeLoadingDialog();
                    }
                });
            }
        });
        binding.registerLaterTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new User();
                user.setType(User.TYPE_EXPECTING);

                // checking due date has been added in the answers
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // A missing or empty due-date answer leaves the user without a due date; a
                    // value the yyyy-MM-dd pattern cannot parse is printed and the user is still
                    // created.
                    if (answers.get("due_date") != null && !answers.get("due_date").equals("")) {
                        Date date = format.parse((String) answers.get("due_date"));
                        user.setDueDate(date);
                    }else{
                        user.setDueDate(null);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A missing name answer gives a null name.
                user.setName((String)answers.get("name"));

                // The session is created before navigating, so the main screen starts with this
                // temporary user.
                sm.createTemporaryLoginSession(user);
                activity.goToMain();
            }
        });
        return binding.getRoot();
    }

    /**
     * Removes any earlier dialog with the same tag before showing a new one, so only one progress
     * dialog is shown at a time; the transaction also goes on the back stack.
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
            // Clearing the flag afterwards makes a second call, for example a late callback, do
            // nothing.
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action sends the request; returning false in every case leaves the event
        // unconsumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                return false;
            }
            showLoadingDialog();
            Welvania service = new RestClient().getApiService();
            Call<Object> call = service.smsLogin(binding.enterLoginPhoneNumberEdittext.getText().toString().trim());

            // Same request and response handling as the button's click listener.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    closeLoadingDialog();
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        Object object = response.body();
                        if (object != null) {
                            onQuestionAnswered(binding.enterLoginPhoneNumberEdittext.getText().toString().trim());
                        }
                    } else {
                        WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    closeLoadingDialog();
                }
            });

        }
        return false;
    }
}
