/*
 * Lists the discomfort titles for one week as tappable rows and sends taps to other screens.
 * onCreateView works out a pregnancy week from the current user's due date, or from the parent
 * account's due date for any type other than expecting. It then fills the list container from a
 * string-array resource whose name ends in the activity's current position plus one. Tapping a row
 * pushes a CommonDiscomfortsSummaryFragmentV2 for that week and row index onto the back stack. The
 * back button and the symptom checker link are wired in init, which needs the inflated view. The
 * host must be a BaseUIActivity that also implements OnFragmentInteractionListener.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.fragments.SymptomCheckerFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;

import java.util.Date;

public class AllCommonDiscomfortsFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    BaseUIActivity activity;
    User user;
    /**
     * Starts at 1 and keeps its last value when the user has no due date, so a re-created view
     * without a due date reuses the previous week.
     */
    int currentweek = 1;
    String[] commonDiscomfortListArray;
    LinearLayout allCommonDiscomfortsListContainer;
    TextView weekDetailTextview;
    TextView mSymptomCheckerButton;
    ImageButton mBackImageButton;

    View view;

    public AllCommonDiscomfortsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllCommonDiscomfortsFragment.
     */
    public static AllCommonDiscomfortsFragment newInstance(String param1, String param2) {
        AllCommonDiscomfortsFragment fragment = new AllCommonDiscomfortsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_all_common_discomforts, container, false);
        // The cast throws ClassCastException unless the host is a BaseUIActivity; that activity
        // supplies the current user, the position and the Mixpanel tracker used below.
        activity = (BaseUIActivity) getActivity();
        user = ((BaseUIActivity) getActivity()).getCurrentUser();
        Date dueDate = null;
        // Only an expecting user carries her own due date; any other type reads it from the parent
        // account, so such a user must have a non-null parent.
        if(user.getType().equals(User.TYPE_EXPECTING)) {
            dueDate = user.getDueDate();
        }else{
            dueDate = user.getParent().getDueDate();
        }
        Log.i("DUE Date From Home Fragment :: ");
        // Any computed week above 40, e.g. 43, is stored as 40, and values up to 40 pass through;
        // with no due date the week stays as it was.
        if (dueDate != null) {
            currentweek = WelvaniaUtils.calculateWeekFromDueDate(dueDate);
            if (currentweek > 40) {
                currentweek = 40;
            }
        }
        allCommonDiscomfortsListContainer = (LinearLayout) view.findViewById(R.id.all_common_discomforts_list_container);

        // Discomfort titles are stored per week as array resources looked up by name
        String array_id = String.format("common_discomfort_arraylist_%1$s", activity.getCurrentPosition() + 1);
        // getIdentifier returns 0 when no array has that name, and getStringArray then throws
        // Resources.NotFoundException, so every reachable position needs a matching array.
        int resourceId = getResources().getIdentifier(array_id, "array", getActivity().getPackageName());
        commonDiscomfortListArray = getActivity().getResources().getStringArray(resourceId);
        Log.i("commonDiscomfortListArray :: " + commonDiscomfortListArray.length);
        ViewGroup containerView = (ViewGroup) view.findViewById(R.id.all_common_discomforts_list_container);
        // Clears any children the layout itself puts in the container, so only the rows built
        // below appear, one per array entry; an empty array leaves the container empty.
        containerView.removeAllViews();
        for (int i = 0; i < commonDiscomfortListArray.length; i++) {
            View convertView = inflater.inflate(R.layout.custom_row_common_discomfort_v2, containerView, false);
            TextView textViewCommonDiscomforts = (TextView) convertView.findViewById(R.id.textView_common_discomforts_v2);
            // Copied into a final local so each row's listener keeps its own index, which the
            // summary screen uses to pick the matching title and description.
            final int position = i;
            textViewCommonDiscomforts.setText(commonDiscomfortListArray[i]);
            containerView.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getMixpanel().track("COMMON_DISCOMFORT_SUMMARY_EVENT");
                    CommonDiscomfortsSummaryFragmentV2 commonDiscomfortsSummaryFragmentV2 = CommonDiscomfortsSummaryFragmentV2.getInstance(currentweek,position);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The first pair animates the push and the second pair runs when the back
                    // stack pops; addToBackStack lets back return to this list.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frame_base_ui, commonDiscomfortsSummaryFragmentV2);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            });
        }
        init();
        return view;
    }

    /**
     * The header number is the activity position plus one, the same value that picks the title
     * array, not the due-date week held in currentweek.
     */
    public void init(){
        weekDetailTextview = (TextView) view.findViewById(R.id.week_detail_textview);
        weekDetailTextview.setText(getResources().getString(R.string.week_detail)+" "+(activity.getCurrentPosition()+1));
        
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mBackImageButton.setOnClickListener(this);
        mSymptomCheckerButton = (TextView) view.findViewById(R.id.symptop_checker_button);
        mSymptomCheckerButton.setOnClickListener(this);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws RuntimeException at attach time unless the host implements this fragment's
        // listener interface.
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
        // Cleared so no callback reaches the activity after detach; onButtonPressed then does
        // nothing.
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
        // The back image defers to the activity's back handling. The symptom checker link puts a
        // new SymptomCheckerFragment in the content frame on the back stack, without the slide
        // animations the rows use.
        switch (v.getId()){
            case R.id.image_back:
                getActivity().onBackPressed();
                break;
            case R.id.symptop_checker_button:
                SymptomCheckerFragment symptomCheckerFragment = new SymptomCheckerFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_base_ui, symptomCheckerFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }
}
