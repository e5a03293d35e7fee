/*
 * Shows a question whose input is handled entirely by the bound layout and its
 * SimpleQuestionViewModel. The fragment only parses the question JSON, connects the view model's
 * back, skip and cancel callbacks to the activity and the inherited handlers, and returns the
 * inflated root.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.welvania.android.databinding.PickMovementQuestionBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;

public class PickMovementFragment extends AbstractQuestionFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // HIDE_IMPLICIT_ONLY makes the toggle hide the keyboard only if it was shown implicitly,
        // unlike the HIDE_NOT_ALWAYS used on the typed-answer screens.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            //noinspection deprecation
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);

        Gson gson = new Gson();
        final Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        SimpleQuestionViewModel vm
                = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);

        final PickMovementFragment fragment = this;

        vm.setListener(new SimpleQuestionViewModel.UserInteractionListener() {
            @Override
            public void onBackPressed() {
                getActivity().onBackPressed();
            }

            @Override
            public void onSkipped() {
                // Skipping submits an empty string as the answer.
                onQuestionAnswered("");
            }

            @Override
            public void onCancelled() {
                // Goes through the saved fragment reference, because an unqualified onCancelled()
                // here would call this listener method itself.
                fragment.onCancelled();
            }
        });

        PickMovementQuestionBinding binding = PickMovementQuestionBinding.inflate(inflater);

        binding.setVm(vm);
        return binding.getRoot();
    }
}
