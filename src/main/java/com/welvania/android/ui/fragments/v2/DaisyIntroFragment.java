/*
 * Shows one intro page whose title, body, main button text and optional secondary text are placed
 * in the argument bundle by newInstance and read back in onCreate. onCreateView copies those
 * strings into a DaisyIntroViewModel bound to the inflated layout. The view model's main and
 * secondary callbacks are forwarded to the host activity, together with this page's intent string.
 * The host must implement OnFragmentInteractionListener: onAttach enforces that, and onDetach
 * drops the reference so that later clicks reach no one.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.databinding.DaisyIntroBinding;
import com.welvania.android.ui.viewmodel.DaisyIntroViewModel;

/**
 * This fragment is used for Daisy Intro pages
 * Use the {@link DaisyIntroFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DaisyIntroFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_INTENT = "intent";
    /**
     * Bundle keys that newInstance writes and onCreate reads back. Changing a key on only one side
     * leaves that field null.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";
    private static final String ARG_ACTION_BUTTON_TEXT = "actionButtonText";
    private static final String ARG_SECONDARY_TEXT = "secondaryText";

    /**
     * Opaque tag passed back unchanged with every main or secondary action, so one host listener
     * can tell several intro pages apart.
     */
    private String intent;
    private String title;
    private String text;
    private String actionButtonText;
    /**
     * Stays null when no secondary text was supplied, and that null is passed to the view model as
     * it is.
     */
    private String secondaryText = null;

    private OnFragmentInteractionListener mListener;

    public DaisyIntroFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the parameters.
     *
     * @return A new instance of fragment DaisyIntroFragment.
     */
    public static DaisyIntroFragment newInstance(String intent, String title, String text, String actionButtonText, String secondaryText) {
        DaisyIntroFragment fragment = new DaisyIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INTENT, intent);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TEXT, text);
        args.putString(ARG_ACTION_BUTTON_TEXT, actionButtonText);
        args.putString(ARG_SECONDARY_TEXT, secondaryText);
        // The values go in arguments rather than constructor fields because the framework
        // recreates fragments through the empty constructor and restores only the argument bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, as when built through the empty constructor, every string field keeps
        // its default and reaches the view model as null.
        if (getArguments() != null) {
            intent = getArguments().getString(ARG_INTENT);
            title = getArguments().getString(ARG_TITLE);
            text = getArguments().getString(ARG_TEXT);
            actionButtonText = getArguments().getString(ARG_ACTION_BUTTON_TEXT);
            secondaryText = getArguments().getString(ARG_SECONDARY_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DaisyIntroBinding binding =
                DaisyIntroBinding.inflate(inflater, container, false);
        DaisyIntroViewModel vm = new DaisyIntroViewModel();
        vm.setTitle(this.title);
        vm.setText(this.text);
        vm.setActionButtonText(this.actionButtonText);
        vm.setSecondaryText(this.secondaryText);
        vm.setListener(new DaisyIntroViewModel.UserInteractionListener() {
            @Override
            public void onMainAction() {
                // mListener is null after onDetach, so an action that arrives after detaching is
                // dropped instead of failing.
                if (mListener != null) {
                    mListener.onMainAction(intent);
                }
            }

            @Override
            public void onSecondaryAction() {
                if (mListener != null) {
                    mListener.onSecondaryAction(intent);
                }
            }

            @Override
            public void onCancelled() {
                // nothing just yet
            }

            @Override
            public void onBackPressed() {
                // Back navigation is handed to the activity. getActivity() returns an activity
                // only while the fragment is attached.
                getActivity().onBackPressed();
            }
        });
        binding.setVm(vm);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here at attach time surfaces a host that lacks the listener before any button is
        // pressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onMainAction(String intent);
        public void onSecondaryAction(String intent);
    }
}
