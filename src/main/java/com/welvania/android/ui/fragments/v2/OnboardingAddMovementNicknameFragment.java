/*
 * One onboarding step that asks for a nickname and opens the soft keyboard on that field when its
 * view is created. Pressing Done on the keyboard or tapping the cancel-input text both move on to
 * OnboardingChooseRegistrationMethodFragment, with a back stack entry so Back returns here. The
 * back icon defers to the activity, and the cancel icon swaps in OnboardingIntroductionFragment
 * without a back stack entry. Every swap replaces R.id.container_view using slide animations, so
 * the host layout must contain that container.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvania.android.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class OnboardingAddMovementNicknameFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener {

    View view;
    private EditText mInputNicknameEdittext;
    private TextView mCancelInputNicknameTextview,mNicknameQuestionTextview;
    ImageButton mCancelImageButton,mBackImageButton;

    /**
     * Used only by the cancel-icon path; the other paths use local transactions.
     */
    FragmentTransaction fragmentTransaction;
    public OnboardingAddMovementNicknameFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_onboarding_add_movement_nickname, container, false);
        init();
        return view;
    }

    public void init(){
        mBackImageButton=(ImageButton)view.findViewById(R.id.image_back);
        mCancelImageButton =(ImageButton)view.findViewById(R.id.image_cancel);
        mInputNicknameEdittext=(EditText)view.findViewById(R.id.nickname_edittext);
        // Focus is requested before the keyboard call so that the keyboard opens for the nickname
        // field.
        mInputNicknameEdittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so if it is already showing when
        // this view is created, this call hides it; HIDE_IMPLICIT_ONLY limits hiding to a keyboard
        // the user did not open explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        mNicknameQuestionTextview=(TextView)view.findViewById(R.id.question_textview);
        mCancelInputNicknameTextview=(TextView)view.findViewById(R.id.cancel_input_nickname_textview);
        mBackImageButton.setOnClickListener(this);
        mCancelImageButton.setOnClickListener(this);
        mInputNicknameEdittext.setOnEditorActionListener(this);
        mCancelInputNicknameTextview.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Skipping leads to the same next step as Done; the typed nickname is not read
            // anywhere in this class.
            case R.id.cancel_input_nickname_textview:
                OnboardingChooseRegistrationMethodFragment chooseMethodFragment=new OnboardingChooseRegistrationMethodFragment();
                FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
                fTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fTransaction.replace(R.id.container_view,chooseMethodFragment);
                fTransaction.addToBackStack(null);
                fTransaction.commit();
                break;
            case R.id.image_back:
                getActivity().onBackPressed();
                break;
            case R.id.image_cancel:
                OnboardingIntroductionFragment onboardingIntroductionFragment=new OnboardingIntroductionFragment();
                // No addToBackStack in this transaction, so after cancelling, Back does not return
                // to this step.
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragmentTransaction.replace(R.id.container_view,onboardingIntroductionFragment);
                fragmentTransaction.remove(OnboardingAddMovementNicknameFragment.this);
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done moves on and returns true; any other action returns false so the editor's
        // default handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            OnboardingChooseRegistrationMethodFragment onboardingChooseRegistrationMethodFragment = new OnboardingChooseRegistrationMethodFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            fragmentTransaction.replace(R.id.container_view, onboardingChooseRegistrationMethodFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            return true;
        }
        return false;
    }
}
