/*
 * Shows the title and description of one discomfort for a week, marks that week's trimester, and
 * lists the first two discomfort titles as links to further summaries. getInstance puts the week
 * and row index in the arguments. onCreateView reads them, then replaces the week with one worked
 * out from the user's or parent account's due date when a due date exists. The title, description,
 * trimester marker and header all use the activity's current position plus one, and the row index
 * picks matching entries from two parallel string arrays. Links open the full list, the symptom
 * checker or another summary, each pushed on the back stack.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.fragments.SymptomCheckerFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;

import java.util.Date;

public class CommonDiscomfortsSummaryFragmentV2 extends Fragment implements View.OnClickListener {
    private static final String KEY_POSITION = "position";
    private static final String KEY_WEEK = "week";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View view;
    BaseUIActivity activity;
    User user;
    /**
     * position is the index into the title and description arrays and stays 0 without arguments;
     * currentweek starts at 1.
     */
    int currentweek = 1, position;
    TextView weekDetailTextview;

    View mFirstTrimesterView;
    View mSecondTrimesterView;
    View mThirdTrimesterView;
    TextView mFirstTrimesterTextView;
    TextView mSecondTrimesterTextView;
    TextView mThirdTrimesterTextView;
    TextView mSymptomCheckerTextview;
    ImageButton mBackImageButton;

    /**
     * Reused by each click that opens the full list; every such click begins a fresh transaction
     * and a fresh fragment, so nothing carries over between clicks.
     */
    FragmentTransaction fragmentTransaction;
    AllCommonDiscomfortsFragment allCommonDiscomfortsFragment;
    TextView mShowAllDiscomfortsTextview;
    TextView mAnotherDiscomfortQuestionTextview;
    /**
     * Filled in onCreateView with the same title array that setUpDescriptionDiscomforts reads into
     * its own local.
     */
    String[] commonDiscomfortListArray;

    public CommonDiscomfortsSummaryFragmentV2() {
        // Required empty public constructor
    }

    /**
     * For example, getInstance(20, 1) stores week 20 and index 1. The index must be below the
     * length of both the title and description arrays for the activity's current position, or
     * setUpDescriptionDiscomforts throws ArrayIndexOutOfBoundsException.
     */
    public static CommonDiscomfortsSummaryFragmentV2 getInstance(int currentweek, int position) {
        CommonDiscomfortsSummaryFragmentV2 fragment = new CommonDiscomfortsSummaryFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WEEK, currentweek);
        bundle.putInt(KEY_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (BaseUIActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so a bundle lacking these keys gives week 0 and
            // index 0.
            currentweek = bundle.getInt(KEY_WEEK);
            position = bundle.getInt(KEY_POSITION);
        }

        user = ((BaseUIActivity) getActivity()).getCurrentUser();
        Date dueDate = null;
        // An expecting user has her own due date; every other type takes the parent account's, so
        // such a user must have a parent.
        if (user.getType().equals(User.TYPE_EXPECTING)) {
            dueDate = user.getDueDate();
        } else {
            dueDate = user.getParent().getDueDate();
        }
        Log.i("DUE Date From Home Fragment :: ");
        // With a due date, the week from the arguments is overwritten, and anything above 40, e.g.
        // 42, becomes 40; without one, the argument week stands.
        if (dueDate != null) {
            currentweek = WelvaniaUtils.calculateWeekFromDueDate(dueDate);
            if (currentweek > 40) {
                currentweek = 40;
            }
        }
        view = inflater.inflate(R.layout.fragment_common_discomforts_summary_fragment_v2, container, false);
        // The order matters: view must be inflated before init, and init must bind the trimester
        // views before trimesterSelection uses them.
        init();
        setUpDescriptionDiscomforts(currentweek);
        trimesterSelection();
        // This is the same array the title lookup reads, e.g. "common_discomfort_arraylist_5" for
        // position 4; a missing array makes getIdentifier return 0 and getStringArray throw.
        String array_id = String.format("common_discomfort_arraylist_%1$s", activity.getCurrentPosition() + 1);
        int resourceId = getResources().getIdentifier(array_id, "array", getActivity().getPackageName());
        commonDiscomfortListArray = getActivity().getResources().getStringArray(resourceId);
        Log.i("commonDiscomfortListArray :: " + commonDiscomfortListArray.length);
        ViewGroup containerView = (ViewGroup) view.findViewById(R.id.all_common_discomforts_list_container);
        containerView.removeAllViews();
        // Only the first two discomforts are listed here
        for (int i = 0; i < commonDiscomfortListArray.length; i++) {
            // A five-title array yields rows 0 and 1, and a one-title array yields only row 0; the
            // full list is reached through the show-all link.
            if(i >= 2){
                break;
            }
            View convertView = inflater.inflate(R.layout.custom_row_common_discomfort_v2, containerView, false);
            TextView textViewCommonDiscomforts = (TextView) convertView.findViewById(R.id.textView_common_discomforts_v2);
            // Shadows the field of the same name; each row passes its own index, so a tap opens a
            // new summary for that title in place of this one, and back returns here.
            final int position = i;
            textViewCommonDiscomforts.setText(commonDiscomfortListArray[i]);
            containerView.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes on the week worked out above, though the new fragment recomputes it
                    // from the due date whenever one exists.
                    CommonDiscomfortsSummaryFragmentV2 commonDiscomfortsSummaryFragmentV2 = CommonDiscomfortsSummaryFragmentV2.getInstance(currentweek,position);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frame_base_ui, commonDiscomfortsSummaryFragmentV2);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            });
        }
        return view;
    }

    public void init() {
        mFirstTrimesterView = view.findViewById(R.id.first_trimester_view);
        mSecondTrimesterView = view.findViewById(R.id.second_trimester_view);
        mThirdTrimesterView = view.findViewById(R.id.third_trimester_view);

        mFirstTrimesterTextView = (TextView) view.findViewById(R.id.first_trimester_textview);
        mSecondTrimesterTextView = (TextView) view.findViewById(R.id.second_trimester_textview);
        mThirdTrimesterTextView = (TextView) view.findViewById(R.id.third_trimester_textview);

        weekDetailTextview = (TextView) view.findViewById(R.id.week_detail_textview);
        // The header number is the activity position plus one, which also names the arrays, not
        // the due-date week in currentweek.
        weekDetailTextview.setText(getResources().getString(R.string.week_detail) + " " + (activity.getCurrentPosition() + 1));
        mShowAllDiscomfortsTextview = (TextView) view.findViewById(R.id.show_all_discomforts_textview);
        mShowAllDiscomfortsTextview.setOnClickListener(this);
        
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mBackImageButton.setOnClickListener(this);

        mSymptomCheckerTextview = (TextView) view.findViewById(R.id.symptom_checker_textview);
        mSymptomCheckerTextview.setOnClickListener(this);
        mAnotherDiscomfortQuestionTextview = (TextView) view.findViewById(R.id.have_another_discomfort_question_textview);
        mAnotherDiscomfortQuestionTextview.setOnClickListener(this);
    }

    public void trimesterSelection() {
        // Uses the activity position plus one; the three checks run in order, and later ones
        // overwrite earlier ones. Week 12 marks only the first trimester and 20 the second, while
        // 30 passes both the second and third checks, so the third wins. Each case selects one
        // marker view and shows only its label.
        if (activity.getCurrentPosition() + 1 <= 12) {
            mFirstTrimesterView.setSelected(true);
            mSecondTrimesterView.setSelected(false);
            mThirdTrimesterView.setSelected(false);
            mFirstTrimesterTextView.setVisibility(TextView.VISIBLE);
            mSecondTrimesterTextView.setVisibility(TextView.INVISIBLE);
            mThirdTrimesterTextView.setVisibility(TextView.INVISIBLE);
        }
        if (activity.getCurrentPosition() + 1 >= 13) {
            mFirstTrimesterView.setSelected(false);
            mSecondTrimesterView.setSelected(true);
            mThirdTrimesterView.setSelected(false);
            mFirstTrimesterTextView.setVisibility(TextView.INVISIBLE);
            mSecondTrimesterTextView.setVisibility(TextView.VISIBLE);
            mThirdTrimesterTextView.setVisibility(TextView.INVISIBLE);

        }
        if (activity.getCurrentPosition() + 1 >= 28) {
            mFirstTrimesterView.setSelected(false);
            mSecondTrimesterView.setSelected(false);
            mThirdTrimesterView.setSelected(true);
            mFirstTrimesterTextView.setVisibility(TextView.INVISIBLE);
            mSecondTrimesterTextView.setVisibility(TextView.INVISIBLE);
            mThirdTrimesterTextView.setVisibility(TextView.VISIBLE);
        }
    }
    private void setUpDescriptionDiscomforts(int currentweek) {
        // Both arrays are named from the activity position plus one, e.g.
        // "description_common_discomfort_arraylist_5" and "common_discomfort_arraylist_5" for
        // position 4. They must list matching entries in the same order, since one index reads
        // both.
        String array_id = String.format("description_common_discomfort_arraylist_%1$s", activity.getCurrentPosition() + 1);
        int resourceId = getResources().getIdentifier(array_id, "array", getActivity().getPackageName());
        String[] descriptionCommonDiscomfortListArray = getActivity().getResources().getStringArray(resourceId);
        String array_title_id = String.format("common_discomfort_arraylist_%1$s", activity.getCurrentPosition() + 1);
        int resourceIdTitle = getResources().getIdentifier(array_title_id, "array", getActivity().getPackageName());
        String[] commonDiscomfortListArray = getActivity().getResources().getStringArray(resourceIdTitle);
        TextView textViewDiscomfortTitle = (TextView) view.findViewById(R.id.discomfort_summary_title_textview);
        TextView textViewDiscomfortsSummary = (TextView) view.findViewById(R.id.about_your_discomfort_description_textview);
        // Indexed by the position field; each array must hold more than position entries.
        textViewDiscomfortsSummary.setText(descriptionCommonDiscomfortListArray[position]);
        textViewDiscomfortTitle.setText(commonDiscomfortListArray[position]);
    }


    /**
     * Notifies the host listener if one is set, then always goes back through the activity's back
     * handling.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
        getActivity().onBackPressed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time unless the host implements this fragment's listener interface; it
        // must also be a BaseUIActivity for the casts in onCreateView.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        SymptomCheckerFragment symptomCheckerFragment;
        FragmentTransaction ft;
        switch (v.getId()){
            // This link and show-all both open a fresh full list in place of this screen; this one
            // also sends an analytics event and skips the slide animations.
            case R.id.have_another_discomfort_question_textview:
                activity.getMixpanel().track("ANOTHER_SYMPTOM_CHECKER_QUESTION_TRACK_EVENT");
                allCommonDiscomfortsFragment = new AllCommonDiscomfortsFragment();
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_base_ui, allCommonDiscomfortsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.image_back:
                getActivity().onBackPressed();
                break;
            case R.id.show_all_discomforts_textview:
                allCommonDiscomfortsFragment = new AllCommonDiscomfortsFragment();
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frame_base_ui, allCommonDiscomfortsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.symptom_checker_textview:
                // Without a network, the user gets a long snackbar on the activity's
                // main_container view and nothing is pushed or tracked; the host layout must
                // contain that view.
                if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.main_container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                    return;
                }
                // Tracked only after the network check passes, just before the symptom checker is
                // pushed on the back stack.
                activity.getMixpanel().track("SYMPTOM_CHECKER_MORE_QUESTION_EVENT");
                symptomCheckerFragment = new SymptomCheckerFragment();
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_base_ui, symptomCheckerFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }
}
