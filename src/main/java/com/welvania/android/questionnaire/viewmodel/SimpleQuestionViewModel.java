/*
 * Adapts a Question and the answers gathered so far for a data-bound question layout. Getters give
 * the label, placeholder and title text. The onBackPressed, onCancelled and onSkipped calls made
 * from the layout go to the one registered UserInteractionListener and do nothing while none is
 * set.
 */
package com.welvania.android.questionnaire.viewmodel;

import android.content.Context;

import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.utils.Log;

import java.util.HashMap;

import org.apache.commons.lang3.text.StrSubstitutor;

public class SimpleQuestionViewModel {
	private Question question;
	private Context context;
	private UserInteractionListener listener = null;
	/**
	 * The constructor replaces this empty map with the caller's map by reference, so answers added
	 * later show up in titles built afterwards.
	 */
	private HashMap<String, Object> answers = new HashMap<>();


	public SimpleQuestionViewModel(Context context, Question question, HashMap<String, Object> answers) {
		this.context = context;
		this.question = question;
		this.answers = answers;
	}

	public String getLabel() {
		Log.i(question.toString());
		// A null label or placeholder becomes an empty string, so the bound view never receives
		// null.
		return question.getLabel() == null ? "" : question.getLabel();
	}

	public String getPlaceHolder() {
		return question.getPlaceholder() == null ? "" : question.getPlaceholder();
	}

	public String getQuestionTitle() {
		// Title placeholders of the form ${key} are filled from the answers and unknown keys are
		// left as written; for example, "Hello ${name}" with answers {name=Sam} gives "Hello Sam".
		StrSubstitutor sub = new StrSubstitutor(answers);
		return sub.replace(question.getTitle());
	}

	public boolean isSkippable() {
		return question.isSkippable();
	}


	public void onBackPressed() {
		if (listener != null) {
			listener.onBackPressed();
		}
	}

	public void onCancelled() {
		if (listener != null) {
			listener.onCancelled();
		}
	}

	public void onSkipped() {
		if (listener != null) {
			listener.onSkipped();
		}
	}

	public UserInteractionListener getListener() {
		return listener;
	}

	public void setListener(UserInteractionListener listener) {
		this.listener = listener;
	}


	public interface UserInteractionListener {
		void onBackPressed();
		void onCancelled();
		void onSkipped();
	}

}
