/*
 * Shows the first onboarding screen and hands the start tap to the host activity through the
 * OnUserInteraction callback. onAttach takes the host as the listener and throws if it does not
 * implement the interface, so mListener is set before onCreateView wires the buttons. The cancel
 * buttons of the other onboarding fragments shown here return to this screen.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvania.android.R;

public class OnboardingIntroductionFragment extends Fragment {

    private TextView mHaveAccountTextview;
    private Button mStartButton;
    private OnUserInteraction mListener;
    FragmentTransaction fragmentTransaction;
    View view;

    public OnboardingIntroductionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_onboarding_introduction, container, false);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token because this fragment's own view is not attached yet.
        // Any keyboard open on the activity's window is hidden.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        initializeViews();
        return view;
    }

    public void initializeViews() {
        mHaveAccountTextview = (TextView) view.findViewById(R.id.already_have_account_textview);
        mStartButton = (Button) view.findViewById(R.id.lets_get_started_button);
        mHaveAccountTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button only forwards the tap. Which screen follows is decided by the
                // host's onOnboardingStart.
                if (mListener != null) {
                    mListener.onOnboardingStart();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUserInteraction) {
            mListener = (OnUserInteraction) context;
        } else {
            // A host without the interface fails at attach time, with the host's toString in the
            // message.
            throw new RuntimeException(context.toString() + " must implement OnUserInteraction");
        }
    }

    /**
     * Implemented by the host activity to react when the user starts onboarding.
     */
    public interface OnUserInteraction {
        public void onOnboardingStart();
    }
}
