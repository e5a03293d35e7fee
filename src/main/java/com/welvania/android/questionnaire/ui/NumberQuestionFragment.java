/*
 * Shows a question answered by typing. When the view is created, the fragment asks for the soft
 * keyboard and parses the question JSON from getQuestion() into a Question with Gson. It then
 * binds a SimpleQuestionViewModel built from that question and the shared answers map. The view
 * model's back, skip and cancel events go to the activity or to the inherited handlers, and the
 * text field's Done action submits the typed text as the answer.
 */
package com.welvania.android.questionnaire.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvania.android.databinding.NumberQuestionBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;

public class NumberQuestionFragment extends AbstractQuestionFragment implements TextView.OnEditorActionListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // toggleSoftInput with SHOW_IMPLICIT asks for the keyboard so the focused field can be
        // typed into at once; the null check covers a missing service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            //noinspection deprecation
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);

        Gson gson = new Gson();
        final Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        SimpleQuestionViewModel vm
                = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);

        // Inside the anonymous listener, an unqualified onCancelled() would call the listener's
        // own method, so this reference is kept to reach the fragment's handler.
        final NumberQuestionFragment fragment = this;

        vm.setListener(new SimpleQuestionViewModel.UserInteractionListener() {
            @Override
            public void onBackPressed() {
                getActivity().onBackPressed();
            }

            @Override
            public void onSkipped() {
                // A skip is recorded as an empty-string answer.
                onQuestionAnswered("");
            }

            @Override
            public void onCancelled() {
                fragment.onCancelled();
            }
        });

        NumberQuestionBinding binding = NumberQuestionBinding.inflate(inflater);

        binding.setVm(vm);
        // Registers this fragment so that onEditorAction below receives the keyboard's action key.
        binding.inputNameEdittext.setOnEditorActionListener(this);
        binding.inputNameEdittext.requestFocus();
        return binding.getRoot();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits. Returning true consumes it, and returning false for other
        // actions leaves them to the text view's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String name = v.getText().toString();
            onQuestionAnswered(name);
            return true;
        }
        return false;
    }
}
