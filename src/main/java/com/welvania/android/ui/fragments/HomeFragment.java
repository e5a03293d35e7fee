/*
 * Builds the home screen for one pregnancy week: a picture, weight, headline, bullet facts, "my
 * baby" and "my body" texts and a list of common discomforts. onCreateView loads parallel resource
 * arrays, inflates the layout and wires the click handlers and the calendar's week-select
 * listener. That listener indexes every array with week-1 and picks the partner, grandparent or
 * expecting set from the user's type and relation. The current week is worked out from a due date,
 * capped at 40, and handed to the calendar; back presses first collapse the sliding panel. The
 * host must be a MainActivity that also implements OnFragmentInteractionListener.
 */
package com.welvania.android.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.view.TrimesterCalander;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements ActivityBackPressListener, Identifiable {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Returned by getIdentifier so callers can tell this screen apart from other Identifiable
     * fragments.
     */
    public static final int IDENTIFIER = 1;

    /**
     * Fun-fact arrays, one entry per week, read with index week-1. The partner, expecting-user and
     * grandparent sets are filled together in onCreateView and must stay the same length as the
     * weeks the calendar can select.
     */
    String[] fun_facts_partner_titles;
    String[] fun_facts_partner_details;
    String[] fun_facts_mum_title;
    String[] fun_facts_mum_detail;
    String[] fun_facts_other_titles;
    String[] fun_facts_other_details;

    /**
     * Intro texts for the two expandable blocks, one array per audience, all indexed by week-1
     * like the fun facts.
     */
    String[] my_baby_texts_partner;
    String[] my_body_text_partner;
    String[] my_baby_texts;
    String[] my_body_texts;
    String[] my_baby_texts_other;
    String[] my_body_text_other;

    /**
     * Foetus drawables indexed by week-1, read with getDrawable when a week is selected.
     */
    TypedArray foetusIllustrations;

    /**
     * Reassigned on every setUpDiscomforts call with the array for the selected week, so it only
     * holds the latest week's rows.
     */
    String[] commonDiscomfortListArray;
    String[] descriptionCommonDiscomfortListArray;
    /**
     * Baby weight per week, indexed by week-1; a value of 0 shows the "not available" string
     * instead of a converted weight.
     */
    int[] baby_weights_detail;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed only forwards while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;
    TextView weekDisplay;
    TextView my_baby_intro;
    TextView my_body_intro;
    TextView my_baby_title;
    TextView my_body_title;
    ListView commonDiscomfortListView;
    ImageView foetusIllustration;
    ImageView imageViewAd;
    ImageView textViewShare;
    TextView daysLeftTextView;
    private LinearLayout mainContainerLinearLayoutDiscomfortList;
    LayoutInflater inflater;
    /**
     * Current expand state of each intro block. The click animation targets 5 lines when the flag
     * is true and 40 when false, and the flag only flips when the animation ends.
     */
    private boolean myBabyContentExpanded = false;
    private boolean myBodyContentExpanded = false;
    TextView textViewCommonDiscomforts;
    private MainActivity activity;
    private View inflatedLayout;
    SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance() {
        // Passes no argument bundle; everything the screen needs comes from the host activity's
        // current user and from resources.
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs every setup step in order: clear tooltips, cache the activity, load the arrays,
     * inflate, wire listeners, then set the calendar's week. The arrays must be loaded before the
     * calendar listener can fire, since it indexes them directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.inflater = inflater;

        // Remove any existing Tooltips
        Tooltip.removeAll(getActivity());

        // Throws ClassCastException if the host is not a MainActivity; the cached field is also
        // used later by onResume, onPause and setUserVisibleHint.
        activity = (MainActivity) getActivity();

        activity.getToolbar().setTitle(getString(R.string.home_title));

        // Captured once; the week listener reads the type and relation from this copy, while the
        // top weight line reads getCurrentUser() again at selection time.
        final User user = activity.getCurrentUser();


        // Get Event
        activity.getMixpanel().track("HOME_VIEW");
        // Tracking
        if ("china_generic".equals("generic")) {
            activity.getTracker().setScreenName("HOME");
            activity.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }

        // All text arrays are read here on every view creation, so they reflect the current
        // locale's resources.
        my_baby_texts_partner = getActivity().getResources().getStringArray(R.array.my_baby_texts_partner);
        my_body_text_partner = getActivity().getResources().getStringArray(R.array.my_body_text_partner);

        my_baby_texts = getActivity().getResources().getStringArray(R.array.my_baby_texts);
        my_body_texts = getActivity().getResources().getStringArray(R.array.my_body_text);

        my_baby_texts_other = getActivity().getResources().getStringArray(R.array.my_baby_texts_other);
        my_body_text_other = getActivity().getResources().getStringArray(R.array.my_body_text_other);

        fun_facts_partner_titles = getActivity().getResources().getStringArray(R.array.fun_facts_partner_titles);
        fun_facts_partner_details = getActivity().getResources().getStringArray(R.array.fun_facts_partner_details);

        fun_facts_mum_title = getActivity().getResources().getStringArray(R.array.fun_facts_mum_titles);
        fun_facts_mum_detail = getActivity().getResources().getStringArray(R.array.fun_facts_mum_details);

        fun_facts_other_titles = getActivity().getResources().getStringArray(R.array.fun_facts_other_titles);
        fun_facts_other_details = getActivity().getResources().getStringArray(R.array.fun_facts_other_details);

        // Holds drawables for index lookups; position week-1 must exist for each selectable week.
        foetusIllustrations = getActivity().getResources().obtainTypedArray(R.array.foetus_images);

        // Read as plain ints; an entry of 0 marks a week with no weight figure.
        baby_weights_detail = getActivity().getResources().getIntArray(R.array.baby_weights_details);




        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        inflatedLayout = inflater.inflate(R.layout.fragment_home, container, false);



        final ScrollView scrollView = (ScrollView) inflatedLayout.findViewById(R.id.home_scrollview);
        final TextView headlineDetailsView = (TextView) inflatedLayout.findViewById(R.id.baby_status_headline);
        final LinearLayout funFactsContainer = (LinearLayout) inflatedLayout.findViewById(R.id.fun_facts_bullet);
        final TextView baby_weight = (TextView) inflatedLayout.findViewById(R.id.baby_weight);


        // The ad view is only asked to load when the build flag is on; otherwise it stays in the
        // layout unloaded.
        if (BuildConfig.ADS_ENABLED) {

            AdView mAdView = (AdView) inflatedLayout.findViewById(R.id.adView_1);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        foetusIllustration = (ImageView) inflatedLayout.findViewById(R.id.baby_illustration);
        textViewShare = (ImageView) inflatedLayout.findViewById(R.id.textview_share);

        // Sends the formatted share text through an ACTION_SEND chooser with type text/plain;
        // share_text must contain one format slot that takes the link.
        textViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Event
                activity.getMixpanel().track("SHARE_HOME");

                Intent email = new Intent(Intent.ACTION_SEND);
                final String link = "http://www.app-download.example/download";
                email.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_text),link));
                email.setType("text/plain");
                startActivity(Intent.createChooser(email, getString(R.string.share_bonzun)));

            }
        });
        // The button starts hidden, so this listener only fires if the view is made visible again.
        textViewShare.setVisibility(View.GONE);

        final ProgressBar progressBar = (ProgressBar) inflatedLayout.findViewById(R.id.trimester_progress);

        // Tapping the block animates the intro's maxLines between 5 and 40 over 400 ms.
        final LinearLayout linearLayout = (LinearLayout) inflatedLayout.findViewById(R.id.my_baby_container);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Event
                activity.getMixpanel().track("BABY_CONTAINER_EXPAND");
                TextView tvMyBaby = (TextView) linearLayout.findViewById(R.id.my_baby_intro);

                // With one end value, ObjectAnimator reads the current maxLines as the start, so
                // collapsing goes from about 40 down to 5 and expanding goes from 5 up to 40.
                ObjectAnimator animation = ObjectAnimator.ofInt(tvMyBaby, "maxLines", myBabyContentExpanded?5:40);
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    // Lives in a listener made fresh on each click, so the count restarts for
                    // every animation.
                    private int framecounter = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        framecounter ++;
                        // Only while expanding, every fourth frame (4, 8, 12, ...) scrolls so the
                        // block's top sits one home_blocks_padding below the scroll view's top,
                        // keeping the growing text in view.
                        if (!myBabyContentExpanded&&framecounter == 4) {
                            framecounter = 0;
                            scrollView.smoothScrollTo(0, (int) linearLayout.getY()-getResources().getDimensionPixelSize(R.dimen.home_blocks_padding));
                        }

                    }
                });
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        myBabyContentExpanded = !myBabyContentExpanded;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The duration is set before start; with 400 ms the scroll step above runs a
                // handful of times.
                animation.setDuration(400).start();
            }
        });


        final LinearLayout bodylinearLayout = (LinearLayout) inflatedLayout.findViewById(R.id.my_body_container);
        // Mirrors the baby block for the body intro, with its own flag and its own per-animation
        // frame counter.
        bodylinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Event
                activity.getMixpanel().track("BODY_INTRO_EXPAND");
                final TextView tvMyBody = (TextView) bodylinearLayout.findViewById(R.id.my_body_intro);
                final ObjectAnimator animation = ObjectAnimator.ofInt(tvMyBody, "maxLines", myBodyContentExpanded?5:40);
                animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private int framecounter = 0;
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        framecounter ++;
                        if (!myBodyContentExpanded&&framecounter == 4) {
                            framecounter = 0;
                            scrollView.smoothScrollTo(0, (int) bodylinearLayout.getY()-getResources().getDimensionPixelSize(R.dimen.home_blocks_padding));
                        }

                    }
                });
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        myBodyContentExpanded = !myBodyContentExpanded;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animation.setDuration(400).start();
            }
        });

        // Kept in a field so onBackPressed and the week listener can collapse the panel.
        slidingUpPanelLayout = (SlidingUpPanelLayout) inflatedLayout.findViewById(R.id.sliding_layout);

        weekDisplay = (TextView) inflatedLayout.findViewById(R.id.week_display);
        my_body_intro = (TextView) inflatedLayout.findViewById(R.id.my_body_intro);
        my_baby_intro = (TextView) inflatedLayout.findViewById(R.id.my_baby_intro);

        my_baby_title = (TextView) inflatedLayout.findViewById(R.id.my_baby_title);
        my_body_title = (TextView) inflatedLayout.findViewById(R.id.my_body_title);

        daysLeftTextView = (TextView) inflatedLayout.findViewById(R.id.textview_days_left);

        // Selecting a week refreshes every week-dependent view; week must be 1 or more, because
        // each array is read at week-1.
        TrimesterCalander trimesterCalander = (TrimesterCalander) inflatedLayout.findViewById(R.id.trimester_calendar);
        trimesterCalander.setWeekSelectListener(new TrimesterCalander.onWeekSelectListener() {
            @Override
            public void onWeekSelect(int week, View v) {
                // The week string must take one format argument; the number is passed as a string.
                weekDisplay.setText(String.format(getString(R.string.week), String.valueOf(week)));
                Log.i(String.valueOf(week));

                // For example, week 12 reads drawable index 11.
                Drawable image = foetusIllustrations.getDrawable(week-1);
                foetusIllustration.setImageDrawable(image);

                // Rebuilds the discomfort rows before the audience-specific texts are set.
                setUpDiscomforts(week);

                // The weight is converted to the current user's unit; for a 0 entry the
                // not-available text is shown.
                if (baby_weights_detail[week-1] != 0) {
                    baby_weight.setText(WelvaniaUtils.convertWeight(baby_weights_detail[week-1], activity.getCurrentUser().getWeightUnit(), activity));
                } else {
                    baby_weight.setText(getString(R.string.not_available));
                }

                // Expecting users get the mum arrays and keep the block titles from the layout;
                // other users get "the baby" and "her body" titles plus the grandparent or partner
                // arrays.
                if (user.getType().equals(User.TYPE_EXPECTING)) {


                    if (fun_facts_mum_title[week-1] != null) {
                        headlineDetailsView.setText(fun_facts_mum_title[week-1]);
                    }

                    if(fun_facts_mum_detail[week-1] != null) {
                        // Each hyphen starts a new bullet, including one inside a word. "- Eats
                        // -Sleeps" gives "", " Eats ", "Sleeps"; after trimming the empty piece is
                        // skipped, leaving two rows.
                        String[] points = fun_facts_mum_detail[week-1].split("-");
                        funFactsContainer.removeAllViews();
                        for (String point : points) {
                            CharSequence t1 = point.trim();
                            if (t1.length() != 0) {
                                SpannableString s1 = new SpannableString(t1);
                                // BulletSpan(15) sets a 15-pixel gap between the bullet and the
                                // text, applied over the whole trimmed point.
                                s1.setSpan(new BulletSpan(15), 0, t1.length(), 0);

                                TextView li=new TextView(activity);
                                li.setText(s1);
                                // Only this branch sets a text colour; rows in the other two
                                // branches keep the TextView default.
                                li.setTextColor(getResources().getColor(R.color.detail_color));
                                funFactsContainer.addView(li);

                            }
                        }
                    }

                    if (my_body_texts[week-1] != null) {
                        my_body_intro.setText(my_body_texts[week-1]);
                    }

                    if (my_baby_texts[week-1] != null) {
                        my_baby_intro.setText(my_baby_texts[week-1]);
                    }



                } else {
                    // If user is any other type

                    if (user.getRelatedAs().equals(User.RELATION_GRANDPARENT)) {

                        // A grandparent relation selects the "other" arrays; any other relation of
                        // a non-expecting user falls through to the partner arrays.
                        my_baby_title.setText(getString(R.string.the_baby));
                        my_body_title.setText(getString(R.string.her_body));

                        if (fun_facts_other_titles[week-1] != null) {
                            headlineDetailsView.setText(fun_facts_other_titles[week-1]);
                        }

                        if(fun_facts_other_details[week-1] != null) {
                            String[] points = fun_facts_other_details[week-1].split("-");
                            funFactsContainer.removeAllViews();
                            for (String point : points) {
                                CharSequence t1 = point.trim();
                                if (t1.length() != 0) {
                                    SpannableString s1 = new SpannableString(t1);
                                    s1.setSpan(new BulletSpan(15), 0, t1.length(), 0);

                                    TextView li=new TextView(activity);
                                    li.setText(s1);
                                    funFactsContainer.addView(li);

                                }
                            }
                        }

                        if (my_body_text_other[week-1] != null) {
                            my_body_intro.setText(my_body_text_other[week-1]);
                        }

                        if (my_baby_texts_other[week-1] != null) {
                            my_baby_intro.setText(my_baby_texts_other[week-1]);
                        }


                    } else {

                        // Covers every non-expecting user whose relation is not grandparent.
                        my_baby_title.setText(getString(R.string.the_baby));
                        my_body_title.setText(getString(R.string.her_body));

                        // Writes the weight again with the captured user's unit; a 0 entry leaves
                        // the earlier not-available text in place.
                        if (baby_weights_detail[week-1] != 0) {
                            baby_weight.setText(WelvaniaUtils.convertWeight(baby_weights_detail[week-1], user.getWeightUnit(), activity));
                        }

                        if (fun_facts_partner_titles[week-1] != null) {
                            headlineDetailsView.setText(fun_facts_partner_titles[week-1]);
                        }

                        if(fun_facts_partner_details[week-1] != null) {
                            String[] points = fun_facts_partner_details[week-1].split("-");
                            funFactsContainer.removeAllViews();
                            for (String point : points) {
                                CharSequence t1 = point.trim();
                                if (t1.length() != 0) {
                                    SpannableString s1 = new SpannableString(t1);
                                    s1.setSpan(new BulletSpan(15), 0, t1.length(), 0);

                                    TextView li=new TextView(activity);
                                    li.setText(s1);
                                    funFactsContainer.addView(li);

                                }
                            }
                        }

                        if (my_body_text_partner[week-1] != null) {
                            my_body_intro.setText(my_body_text_partner[week-1]);
                        }

                        if (my_baby_texts_partner[week-1] != null) {
                            my_baby_intro.setText(my_baby_texts_partner[week-1]);
                        }




                    }

                }

                // The progress bar is set straight to the week number, so its maximum in the
                // layout sets how full week 40 looks.
                progressBar.setProgress(week);
                // Collapses the sliding panel after each selection so the refreshed content is
                // visible.
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            }
        });


        Log.i("User Type :: "+user.getType());

        Date dueDate;

        // Expecting users carry their own due date; for other users it comes from getParent(),
        // which must then be non-null.
        if (user.getType().equals(User.TYPE_EXPECTING)) {
            dueDate = user.getDueDate();
        } else {
            dueDate = user.getParent().getDueDate();
        }



        Log.i("DUE Date From Home Fragment :: ");

        // With no due date the calendar falls back to week 1, and the days-left text keeps its
        // layout value.
        if (dueDate != null) {

            int currentweek = WelvaniaUtils.calculateWeekFromDueDate(dueDate);

            // Caps from above only, so a due date far in the past still shows week 40; nothing
            // here raises a value below 1.
            if (currentweek > 40)
                currentweek = 40;


            Log.i("CURRENT WEEK " + String.valueOf(currentweek));

            // Setup the calender with current week highlighted
            trimesterCalander.setCurrentWeek(currentweek);

            // Set the days left until due date
            daysLeftTextView.setText(String.format(getString(R.string.days_left), String.valueOf(WelvaniaUtils.calculateDaysLeft(dueDate))));
        } else {
            // Week 1 keeps the week-1 array lookups in range when there is no date to work from.
            trimesterCalander.setCurrentWeek(1);
        }


        return inflatedLayout;
    }

    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Looks up the array resource by name for the week, replaces all rows in the container, and
     * makes each row open the summary for (week, position).
     */
    private void setUpDiscomforts(int week) {

        // For week 7 the name is common_discomfort_arraylist_7; each selectable week needs a
        // matching array resource.
        String array_id = String.format("common_discomfort_arraylist_%1$s", week);
        int resourceId = getResources().getIdentifier(array_id, "array",
                activity.getPackageName());
        // getIdentifier returns 0 for an unknown name, and getStringArray(0) then throws
        // Resources.NotFoundException.
        commonDiscomfortListArray = getActivity().getResources().getStringArray(resourceId);

        Log.i("commonDiscomfortListArray :: " + commonDiscomfortListArray.length);
        ViewGroup containerView = (ViewGroup) inflatedLayout.findViewById(R.id.linear_common_discomforts_list_container);
        // Clearing first means switching weeks replaces the rows instead of adding to them.
        containerView.removeAllViews();
        for (int i = 0; i < commonDiscomfortListArray.length; i++) {

            final int position = i;

            // Inflated with attachToRoot false so the row gets the container's layout params, then
            // added by hand below.
            final View convertView = inflater.inflate(R.layout.custom_row_common_discomfort, containerView, false);

            // set text for each row
            TextView textViewCommonDiscomforts = (TextView) convertView.findViewById(R.id.textView_common_discomforts);
            textViewCommonDiscomforts.setText(commonDiscomfortListArray[i]);


            // For a 3-item array only the row at i == 2 loses its bottom border; an empty array
            // adds no rows.
            if (i == commonDiscomfortListArray.length - 1) {
                // If is last element, hide the border
                convertView.findViewById(R.id.border_bottom).setVisibility(View.GONE);
            }
            // Add the row to the container view
            containerView.addView(convertView);

            // position copies the loop index because the anonymous listener can only capture an
            // effectively final value.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Track the event
                    activity.getMixpanel().track("COMMON_DISCOMFORTS_DETAIL_VIEWED");

                    // Use fragment manager to open new fragment
                    CommonDiscomfortsSummaryFragment commonDiscomfortsSummaryFragment = CommonDiscomfortsSummaryFragment.getInstance(week,position);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, commonDiscomfortsSummaryFragment);
                    // Adding to the back stack lets Back return from the summary to this screen.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        }

    }

    /**
     * Forwards to the host only while attached, as mListener is null before onAttach and after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast at attach time if the host does not implement the listener, adding the host's
     * name to the message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("onAttach called : ");
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep calling the activity after it has detached.
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("setUserVisibleHint called : " + String.valueOf(isVisibleToUser));
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible, the drawer selection is set to entry 1. This relies on
        // the activity field assigned in onCreateView, so a hint before the view exists is skipped.
        if (isVisibleToUser && activity != null) {
            // Set drawer
            activity.getDrawer().setSelection(1);
        }
    }

    /**
     * Returns true only when it collapsed an expanded panel; a null or already collapsed panel
     * returns false and leaves the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        // Check and close panel
        boolean pressHandled = false;

        if (slidingUpPanelLayout != null && slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            pressHandled = true;

        }

        return pressHandled;
    }

    /**
     * Always 1, taken from IDENTIFIER.
     */
    @Override
    public int getIdentifier() {
        return IDENTIFIER;
    }

    /**
     * Reports resume to MobclickAgent with the activity cached in onCreateView; onPause makes the
     * matching call.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onResume(activity);
        }
    }

    /**
     * Pairs with the MobclickAgent call in onResume.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onPause(activity);
        }
    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a Uri from onButtonPressed; the host activity decides what to do with it.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
