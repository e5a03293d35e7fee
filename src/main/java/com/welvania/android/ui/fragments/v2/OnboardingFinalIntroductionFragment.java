/*
 * Shows an introduction whose button swaps the onboarding container's content for
 * OnboardingDueDateFragment, sliding it in and keeping this screen on the back stack.
 */
package com.welvania.android.ui.fragments.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.R;

/**
 * Last introduction of the onboarding, shown once the registration method is settled. Its button
 * moves on to the due date, the step that ends the onboarding.
 */
public class OnboardingFinalIntroductionFragment extends Fragment {

    public OnboardingFinalIntroductionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_final_introduction, container, false);
        view.findViewById(R.id.final_introduction_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Only enter and exit animations are given, so popping back uses none.
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                // Replaces whatever is in container_view, so the host must have that container.
                fragmentTransaction.replace(R.id.container_view, new OnboardingDueDateFragment());
                // Back from the due date returns here.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return view;
    }
}
