/*
 * One onboarding step that asks for a weight and opens the soft keyboard on that field when its
 * view is created. Pressing Done on the keyboard or tapping the cancel-input text both move on to
 * OnboardingAddMovementNicknameFragment, with a back stack entry so Back returns here. The back
 * icon defers to the activity, and the cancel icon replaces the container with
 * OnboardingIntroductionFragment without a back stack entry. Every swap targets
 * R.id.container_view and uses slide animations.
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
public class OnboardingAddMovementWeightFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener {

    View view;
    private EditText mInputWeightEdittext;
    private TextView mCancelInputWeightTextview;
    ImageButton mCancelImageButton,mBackImageButton;

    public OnboardingAddMovementWeightFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_onboarding_add_movement_weight, container, false);
        init();
        return view;
    }

    public void init(){
        mBackImageButton=(ImageButton)view.findViewById(R.id.image_back);
        mCancelImageButton =(ImageButton)view.findViewById(R.id.image_cancel);
        mInputWeightEdittext=(EditText)view.findViewById(R.id.weight_edittext);
        mCancelInputWeightTextview=(TextView)view.findViewById(R.id.cancel_input_weight_textview);
        // Focus is set before the keyboard call so that the keyboard opens for the weight field.
        mInputWeightEdittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard's current state; HIDE_NOT_ALWAYS means that when the toggle
        // hides it, it stays open only if it was shown with SHOW_FORCED, which differs from the
        // nickname step's HIDE_IMPLICIT_ONLY.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        mBackImageButton.setOnClickListener(this);
        mCancelImageButton.setOnClickListener(this);
        mInputWeightEdittext.setOnEditorActionListener(this);
        mCancelInputWeightTextview.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Skipping goes to the same nickname step as Done; the typed weight is not read
            // anywhere in this class.
            case R.id.cancel_input_weight_textview:
                OnboardingAddMovementNicknameFragment onboardingAddMovementNickname=new OnboardingAddMovementNicknameFragment();
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                transaction.replace(R.id.container_view,onboardingAddMovementNickname);
                // The back stack entry lets Back on the nickname step return to this weight step.
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            case R.id.image_back:
                getActivity().onBackPressed();
                break;
            case R.id.image_cancel:
                OnboardingIntroductionFragment onboardingIntroductionFragment=new OnboardingIntroductionFragment();
                // This transaction is not added to the back stack, so the intro screen becomes
                // current and Back does not come back to this step.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragmentTransaction.replace(R.id.container_view,onboardingIntroductionFragment);
                fragmentTransaction.remove(OnboardingAddMovementWeightFragment.this);
                fragmentTransaction.commit();
                break;
        }
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action navigates and returns true; other actions return false and are left
        // to the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE){

            OnboardingAddMovementNicknameFragment onboardingAddMovementNicknameFragment = new OnboardingAddMovementNicknameFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            fragmentTransaction.replace(R.id.container_view, onboardingAddMovementNicknameFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            return true;
        }
        return false;
    }
}
