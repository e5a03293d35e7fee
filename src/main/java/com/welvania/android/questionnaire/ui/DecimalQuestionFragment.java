/*
 * Asks for a numeric test value and records whatever text is in the field when the keyboard's Done
 * action fires; skip records an empty string and the view model handles back and cancel.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvania.android.databinding.DecimalQuestionBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;

public class DecimalQuestionFragment extends AbstractQuestionFragment implements TextView.OnEditorActionListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // toggleSoftInput flips the keyboard state, so a keyboard that is already open can be
        // hidden by this call.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Gson gson = new Gson();
        Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        final SimpleQuestionViewModel vm = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);
        final DecimalQuestionFragment fragment = this;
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
                fragment.onQuestionAnswered("");
            }
        });

        DecimalQuestionBinding decimalQuestionBinding =DecimalQuestionBinding.inflate(inflater);
        decimalQuestionBinding.setVm(vm);
        decimalQuestionBinding.inputTestvalueEdittext.setOnEditorActionListener(this);
        // Focuses the input so typing and Done go straight to it.
        decimalQuestionBinding.inputTestvalueEdittext.requestFocus();


        return decimalQuestionBinding.getRoot();
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_DONE records an answer; other actions return false and fall through to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The raw text is passed on untrimmed and unparsed, so an empty field records an empty
            // string.
            String testValue = v.getText().toString();
            onQuestionAnswered(testValue);
            handled = true;
        }

        return handled;
    }
}
