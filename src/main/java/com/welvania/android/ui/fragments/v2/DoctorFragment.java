/*
 * Menu screen that opens with a circular reveal centred on the Rect given to newInstance, greets
 * the current user by name, and offers four shaking image buttons plus a close button. Every click
 * lands in onClick. Discomforts, food and symptom replace the content of frame_base_ui with
 * another fragment and add it to the back stack, emotion shows a dialog, and close replays the
 * reveal from the same centre and then presses back. The opening and closing animations share
 * rect, layout and revealableLayout, so rect must be in the arguments before the view is created.
 * The host must be a BaseUIActivity for the user lookup and must implement
 * OnFragmentInteractionListener.
 */
package com.welvania.android.ui.fragments.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilor.reveallayout.RevealableLayout;
import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.fragments.SymptomCheckerFragment;

/**
 * From this fragment, users will be able to access Common Discomforts,
 * Food Sensitivities, Emotional Tabs, and Symptoms associated with the pregnancy.
 * <p/>
 * The close button here will act like a back button.
 * The user can use this fragment by clicking the 4 types of buttons
 * Common Discomforts, Food Sensitivities, Emotional Tabs, and Symptoms
 * and those will be redirected to another page.
 * <p/>
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DoctorFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DoctorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DoctorFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String CIRCLE_RECT = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Bounds of the circle the reveal starts from. Only centerX and centerY are read.
     */
    private Rect rect;
    private TextView mRemarksTextview;
    private ImageButton mSymptomImageButton, mFoodImageButton, mEmotionImageButton, mDiscomfortsImageButton, mCloseImageButton;

    private OnFragmentInteractionListener mListener;

    User user;
    private SessionManager sm;

    RevealableLayout revealableLayout;
    LinearLayout layout;

    /**
     * The root view is kept in a field because init looks up its children after onCreateView has
     * inflated it.
     */
    private View view;
    BaseUIActivity activity;

    public DoctorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DoctorFragment.
     */
    public static DoctorFragment newInstance(Rect rect) {
        DoctorFragment fragment = new DoctorFragment();
        Bundle args = new Bundle();
        args.putParcelable(CIRCLE_RECT, rect);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rect = getArguments().getParcelable(CIRCLE_RECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_doctor, container, false);
        // The cast throws ClassCastException when the host activity is not a BaseUIActivity.
        activity = (BaseUIActivity) getActivity();

        // The user is read once per view. init dereferences it for the greeting, so getCurrentUser
        // must return a user at this point.
        user = ((BaseUIActivity) getActivity()).getCurrentUser();
        sm = SessionManager.getInstance(getActivity());

        revealableLayout = (RevealableLayout) view.findViewById(R.id.layout);
        layout = (LinearLayout) view.findViewById(R.id.target);
        // View.post defers the reveal to the UI thread's queue, and for a view that is not yet
        // attached the task waits until it is, so the animation starts on an attached target.
        layout.post(new Runnable() {
            @Override
            public void run() {
                // The reveal starts at the centre of rect and lasts 500 ms. Its last argument,
                // 0x80, is what sets it apart from the closing call in onClick, which passes 0x08.
                Animator animator = revealableLayout.reveal(layout, rect.centerX(), rect.centerY(), 0x80);
                animator.setDuration(500);
                animator.start();
            }
        });

        // init reads the view field assigned above, so it must run after inflation.
        init();

        return view;
    }

    public void init() {
        mCloseImageButton = (ImageButton) view.findViewById(R.id.close_image_button);
        mEmotionImageButton = (ImageButton) view.findViewById(R.id.emotion_img_btn);
        mFoodImageButton = (ImageButton) view.findViewById(R.id.food_img_btn);
        mDiscomfortsImageButton = (ImageButton) view.findViewById(R.id.discomforts_img_btn);
        mSymptomImageButton = (ImageButton) view.findViewById(R.id.symptom_img_btn);

        mCloseImageButton.setOnClickListener(this);
        mEmotionImageButton.setOnClickListener(this);
        mFoodImageButton.setOnClickListener(this);
        mDiscomfortsImageButton.setOnClickListener(this);
        mSymptomImageButton.setOnClickListener(this);

        // Emotion and discomforts get the shake animation, while food and symptom get the reverse
        // shake.
        Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        Animation animReverse = AnimationUtils.loadAnimation(getActivity(), R.anim.reverse_shake);

        mEmotionImageButton.startAnimation(animShake);
        mFoodImageButton.startAnimation(animReverse);

        mDiscomfortsImageButton.startAnimation(animShake);
        mSymptomImageButton.startAnimation(animReverse);

        mRemarksTextview = (TextView) view.findViewById(R.id.remarks_textview);
        // The greeting is joined as the hello string, the user's name, "! ", then the help string.
        // No space is added between the hello string and the name here.
        mRemarksTextview.setText(getResources().getString(R.string.hello) + user.getName() + "! " + getResources().getString(R.string.what_can_i_help));
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host does not implement the listener interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_image_button:

                // Close replays the reveal from the same circle centre with 0x08 as the last
                // argument and presses back only after the animation ends, so the fragment stays
                // on screen for those 500 ms.
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        Animator animator = revealableLayout.reveal(layout, rect.centerX(), rect.centerY(), 0x08);
                        animator.setDuration(500);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // Runs when the animation ends. A fragment already gone (an
                                // earlier close or Back) has nothing left to close.
                                if (!isAdded()) {
                                    return;
                                }
                                getActivity().onBackPressed();

                            }
                        });
                        animator.start();
                    }
                });

                break;

            case R.id.discomforts_img_btn:
                FragmentManager fragmentManager = getFragmentManager();
                AllCommonDiscomfortsFragment allCommonDiscomfortsFragment = new AllCommonDiscomfortsFragment();

                FragmentTransaction fT = fragmentManager.beginTransaction();
                // Four animations are given: enter and exit for this change, and pop enter and pop
                // exit for when Back undoes it.
                fT.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fT.replace(R.id.frame_base_ui, allCommonDiscomfortsFragment);
                // Adding to the back stack is what lets Back return to this menu from the
                // replacing fragment.
                fT.addToBackStack(null);
                fT.commit();
                break;
            case R.id.emotion_img_btn:
                // The custom layout sits on a transparent window background, so only the layout's
                // own drawing shows. Its OK button only dismisses the dialog, with no navigation.
                Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.custom_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button dialogButton = (Button) dialog.findViewById(R.id.ok_button);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                break;
            case R.id.food_img_btn:
                FragmentManager foodFragmentManager = getFragmentManager();
                FoodFragment foodFragment = new FoodFragment();

                FragmentTransaction foodFramFragmentTransaction = foodFragmentManager.beginTransaction();
                // Same four-animation set as the discomforts case, so moving forward and going
                // back slide in opposite directions.
                foodFramFragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                foodFramFragmentTransaction.replace(R.id.frame_base_ui, foodFragment);
                foodFramFragmentTransaction.addToBackStack(null);
                foodFramFragmentTransaction.commit();
                break;
            case R.id.symptom_img_btn:
                SymptomCheckerFragment symptomCheckerFragment = new SymptomCheckerFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Only enter and exit animations are given here, so going back from the symptom
                // checker uses no custom pop animation, unlike the discomforts and food cases.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frame_base_ui, symptomCheckerFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
