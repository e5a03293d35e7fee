/*
 * Shows one free-text questionnaire question. The question JSON from getQuestion() is parsed into
 * a Question and wrapped, together with the shared answers map, in a SimpleQuestionViewModel that
 * the text layout binds to. An answer reaches onQuestionAnswered in one of two ways: as the edit
 * text's content when the keyboard's Done action fires, or as an empty string when the view model
 * reports a skip. Cancel is forwarded to the fragment and back to the activity. The soft keyboard
 * is requested when the view is built and hidden before an answer is passed on.
 */
package com.welvania.android.questionnaire.ui;

import android.app.Activity;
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
import com.welvania.android.databinding.TextQuestionBinding;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;

public class TextQuestionFragment extends AbstractQuestionFragment implements TextView.OnEditorActionListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Asks for the soft keyboard as the view is created, so the user can type at once; the
		// null check covers a missing input service.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		// initialize the current question using gson
		Gson gson = new Gson();
		Question mQuestion = gson.fromJson(getQuestion(), Question.class);

		// initialize the view model to use on the layout
		SimpleQuestionViewModel vm = new SimpleQuestionViewModel(getActivity(), mQuestion, answers);

		// register callback listeners to the view-model
		TextQuestionFragment fragment = this;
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
				// A skip is recorded as an empty answer, so it looks the same as submitting an
				// empty field with Done.
				fragment.onQuestionAnswered("");
				hideKeyboard(getContext());
			}
		});

		// create the actual UI binding and pass the viewmodel
		TextQuestionBinding binding = TextQuestionBinding.inflate(inflater);
		binding.setVm(vm);

		// Done on this field is handled by onEditorAction; focusing it sends typed text straight
		// to the answer field.
		binding.inputNameEdittext.setOnEditorActionListener(this);
		binding.inputNameEdittext.requestFocus();

		return binding.getRoot();
	}

	/**
	 * The context must be an Activity, because it is cast to find the focused view; with nothing
	 * focused there is no window token to pass, so it returns without hiding.
	 */
	public static void hideKeyboard(Context ctx) {
		InputMethodManager inputManager = (InputMethodManager)
				ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View v = ((Activity) ctx).getCurrentFocus();
		if (v == null)
			return;

		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action submits; returning false leaves the action unconsumed, so the
		// editor's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			hideKeyboard(getContext());
			String name = v.getText().toString();
			onQuestionAnswered(name);
		}
		return false;
	}
}
