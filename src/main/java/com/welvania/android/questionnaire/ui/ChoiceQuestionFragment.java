package com.welvania.android.questionnaire.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvania.android.databinding.ChoiceQuestionBinding;
import com.welvania.android.questionnaire.choices.ChoiceListAdapter;
import com.welvania.android.questionnaire.question.Choice;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;

/**
 * Shows the question's choices as a vertical list. Tapping a choice answers the question with that
 * choice's id.
 */
public class ChoiceQuestionFragment extends AbstractQuestionFragment implements TextView.OnEditorActionListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides a keyboard that may still be open from an earlier text question, since this screen
        // has no text input of its own.
        hideKeyboard(getContext());
        Gson gson = new Gson();
        Question mQuestion = gson.fromJson(getQuestion(), Question.class);
        final SimpleQuestionViewModel vm = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);
        final ChoiceQuestionFragment fragment = this;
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


        final ChoiceQuestionBinding binding = ChoiceQuestionBinding.inflate(inflater);
        binding.setVm(vm);
        ChoiceListAdapter adapter = new ChoiceListAdapter(mQuestion.getChoices(), new ChoiceListAdapter.OnChoiceSelectedListener() {
            @Override
            public void onChoiceSelected(Choice choice) {
                // The recorded answer is the choice id, not its display text.
                onQuestionAnswered(choice.getId());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.listview.setLayoutManager(layoutManager);
        // This lets the RecyclerView skip re-measuring itself when the adapter changes. It fits
        // here because the choice list is set once.
        binding.listview.setHasFixedSize(true);
        binding.listview.setAdapter(adapter);

        return binding.getRoot();
    }


    /**
     * ctx must be an Activity because it is cast to one. This does nothing when no view has focus,
     * since the window token comes from the focused view.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager)ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = ((Activity)ctx).getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
        boolean handled = false;
        // Only Done submits, and the text is passed on unchanged. Empty text gives an empty
        // answer.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String name = v.getText().toString();
            onQuestionAnswered(name);
            handled = true;
        }

        return handled;
    }
}
