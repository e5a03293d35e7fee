/*
 * Displays the title and description of one common discomfort, picked by a week number and a list
 * position. They come from two parallel string-array resources whose names end in that week. The
 * week and position travel through the arguments bundle set by getInstance and are read back in
 * onCreateView before the text is filled in. Tapping the symptom-checker text logs analytics
 * events and replaces the activity's container with a SymptomCheckerFragment on the back stack.
 * The host must be MainActivity, whose toolbar, trackers and fragment manager are used throughout.
 */
package com.welvania.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.welvania.android.R;
import com.welvania.android.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class CommonDiscomfortsSummaryFragment extends Fragment {
    LayoutInflater inflater;
    MainActivity activity;
    TextView symptomCheckerPinkTextView;
    int week;
    int position;
    View rootView;
    private boolean myBabyContentExpanded = false;
    private static final String KEY_WEEK ="week";
    private static final String KEY_POSITION ="position";
    /**
     * Use this factory rather than the constructor: values in the arguments bundle are restored
     * when the system recreates the fragment, plain fields are not.
     */
    public static CommonDiscomfortsSummaryFragment getInstance(int week, int position){
        CommonDiscomfortsSummaryFragment commonDiscomfortsSummaryFragment = new CommonDiscomfortsSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WEEK, week);
        bundle.putInt(KEY_POSITION, position);
        commonDiscomfortsSummaryFragment.setArguments(bundle);
        return commonDiscomfortsSummaryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        activity.getToolbar().setTitle(getString(R.string.summary));
        activity.getMixpanel().track("COMMON_DISCOMFORTS");
        if ("china_generic".equals("generic")){
            activity.getTracker().setScreenName("COMMON DISCOMFORTS");
            activity.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        this.inflater = inflater;
        // Get arguments from the calling activity
        Bundle bundle = getArguments();
        // Without arguments, week and position keep their default 0, so the week-0 arrays and
        // their first item are looked up.
        if(bundle != null){
            week = bundle.getInt(KEY_WEEK);
            position  = bundle.getInt(KEY_POSITION);
        }
        rootView = inflater.inflate(R.layout.fragment_common_discomforts_summary,container,false);
        symptomCheckerPinkTextView = (TextView) rootView.findViewById(R.id.symptoms_checker_pink_textView);
        symptomCheckerPinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getMixpanel().track("SYMPTOM_CHECKER");
                activity.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("SYMPTOM CHECKER")
                        .build());
                SymptomCheckerFragment symptomCheckerFragment = new SymptomCheckerFragment();
                FragmentManager fragmentManager1 = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                fragmentTransaction1.replace(R.id.container,symptomCheckerFragment);
                // Putting the replacement on the back stack lets Back return to this summary
                // instead of leaving the screen.
                fragmentTransaction1.addToBackStack(null);
                fragmentTransaction1.commit();
            }
        });
        // Must run after rootView is inflated, because it finds both text views inside it.
        setUpDescriptionDiscomforts(week);
        return rootView;
    }

    private void setUpDescriptionDiscomforts(int week){
        // For week 12 this builds "description_common_discomfort_arraylist_12"; getIdentifier
        // returns 0 when no array has that name, and getStringArray then throws
        // Resources.NotFoundException.
        String array_id = String.format("description_common_discomfort_arraylist_%1$s",week);
        int resourceId = getResources().getIdentifier(array_id,"array",activity.getPackageName());
        String [] descriptionCommonDiscomfortListArray = getActivity().getResources().getStringArray(resourceId);
        String array_title_id = String.format("common_discomfort_arraylist_%1$s",week);
        int resourceIdTitle = getResources().getIdentifier(array_title_id,"array",activity.getPackageName());
        String [] commonDiscomfortListArray = getActivity().getResources().getStringArray(resourceIdTitle);
        TextView textViewDiscomfortsSummary,textViewDiscomfortTitle;
        textViewDiscomfortsSummary = (TextView) rootView.findViewById(R.id.textView_discomforts_summary);
        textViewDiscomfortTitle = (TextView) rootView.findViewById(R.id.textView_discomforts_title);
        // position indexes both arrays, so they must list discomforts in the same order and each
        // hold more than position items, or ArrayIndexOutOfBoundsException is thrown.
        textViewDiscomfortsSummary.setText(descriptionCommonDiscomfortListArray[position]);
        textViewDiscomfortTitle.setText(commonDiscomfortListArray[position]);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!("china_generic".equals("generic"))) {
            // Paired with MobclickAgent.onPause below, so the analytics session spans the time
            // this screen is in the foreground.
            MobclickAgent.onResume(activity);
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        if(!("china_generic".equals("generic"))){
            MobclickAgent.onPause(activity);
        }
    }
}
