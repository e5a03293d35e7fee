/*
 * Shows the pregnancy-week screen and the baby movement chart together in one scrolling view. A
 * 41-page pager, one page per week with a progress ring and a development image, drives the
 * content below it: each page change rebinds the headline, weight, days left, trimester markers
 * and bullet-point facts through loadBabyDetailContent. The current week and its day offset come
 * from the user's due date, or a parent's, or a fallback eight months ahead. They are recomputed
 * on resume, when a preference key changes and when a profile-updated event arrives. Below the
 * pager, a bubble chart plots each stored movement not flagged deleted by day and time of day, and
 * tapping a bubble opens a panel to edit, soft-delete, share or describe that movement.
 */
package com.welvania.android.ui.fragments.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.chart.BabyMovementData;
import com.welvania.android.chart.BabyMovementEntry;
import com.welvania.android.events.ProfileUpdatedEvent;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.AddBabyMovementActivity;
import com.welvania.android.ui.BabyMovementActivity;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.MovementDescActivity;
import com.welvania.android.ui.dialog.BabyMovementForm;
import com.welvania.android.ui.dialog.LoginPrompt;
import com.welvania.android.utils.BabyDevelopmentImageLoader;
import com.welvania.android.utils.BonzunSpan;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.view.BabyMovementsChart;
import com.welvania.android.view.CustomTextview;
import com.welvania.android.view.FontCache;
import com.welvania.android.view.PagerContainer;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.umeng.analytics.MobclickAgent;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click handler for its own buttons, the chart's selection listener and a
 * shared-preference listener. It also implements the profile fragment's listener, whose onDateSet
 * here has an empty body.
 */
public class BabyFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener,ProfileFragmentV2.OnFragmentInteractionListener,SharedPreferences.OnSharedPreferenceChangeListener{
    private static final String ARG_PARAM1 = "someInt";
    private static final String ARG_PARAM2 = "someTitle";
    private static final String KEY_USER_TEST_ID = "user_test_ID";
    /**
     * Line count the "more about your baby" text collapses to. The toggle in loadBabyDetailContent
     * switches between this limit and no limit.
     */
    private static final int MAX_LINES =5;
    private BaseUIActivity activity;
    // Store instance variables
    private int page;
    /**
     * Set once in onCreateView. loadContentAfterDateChanged declares its own local dueDate, so
     * later recomputations do not write to this field.
     */
    private Date dueDate;
    private String title;
    Boolean lastPosition = false;
    /**
     * Pregnancy week derived from the due date and clamped to 41, the pager's page count. It stays
     * 1 when no due date is known. onProfileUpdated shows page currentweek - 1.
     */
    int currentweek = 1;
    int  daysOffset = 0;
    int  daysLeft = 0;
    /**
     * The movement behind the tapped bubble. onValueSelected sets it, and each chart rebuild
     * resets it to null. The edit, delete, share and description handlers all read it.
     */
    BabyMovement currentlySelectedMovement = null;
    private ViewPager mProgressMeterViewPager = null;
    PagerContainer mPagerContainer;
    ImageView fabImage;
    View mFirstTrimesterView,mSecondTrimesterView,mThirdTrimesterView;
    TextView mFirstTrimesterTextView,mSecondTrimesterTextView,mThirdTrimesterTextView;
    TextView mBabyHeadlineTextview,mAboutBabyTextview;
    TextView mWeekTitle, mDaysLeftTitle,mWeightTitle;
    TextView mWeekPreviewTextview,mDaysLeftPreviewTextview,mWeightPreviewTextview,mMoreAboutYourBabyPreviewTextview,mMoreAboutYourBabyTextview;
    TypedArray  mBabyWeekHeadlineArray,mMoreAboutYourBabyPreviewArray,mFunFactsMumDetailsArray;
    TypedArray mBabyWeightArray,mAboutBabyArray;
    String[] fun_facts_mum_details;
    String[] fun_facts_partner_details;
    CustomPagerAdapter mCustomPagerAdapter;
    String  babyWeightString, babyWeekHeadline, moreAboutYourBabyPreviewString;
    Button addBabyMovementButton,deleteBabyMovementButton,editBabyMovementButton,timeMovementButton,mReturnToWeekButton;
    private BabyMovementsChart bChart;
    MaterialSpinner monthListSpinner;
    /**
     * week_offset is filled by calculateOffsetDaysFromDueDate. Element 0 is used as the pager page
     * of the current week, and element 1 as the "+n" shown after the week number.
     * baby_weights_detail holds one weight per page.
     */
    int[] week_offset,baby_weights_detail;
    int dateIndex;
    private String[] listOfMonths;
    Realm realm;
    private View view;
    private OnFragmentInteractionListener mListener;
    private OnFragmentInteractionListener mFragmentLinkInteraction;
    /**
     * Live query result, built once by loadChartFromDatabase. Its change listener redraws the
     * chart whenever matching rows change.
     */
    RealmResults<BabyMovement> realmResults;
    ImageButton leftMonthSelectArrow,rightMonthSelectArrow;
    LinearLayout monthSpinnerLayout,chartDetailsLayout,addMovementButtonLayout,deleteEditBabyLinearLayout, funFactsContainer;
    TextView mShareBabyMovementTextView,mDurationTextView,mDateTextView,mTimeTextView,mNoteTextView,mMovementTypeTextView,mMoreAboutMovementTextview;
    LinearLayout   returnToCurrentWeekContainer;
    ColorfulRingProgressView crpv;
    User user;
    Typeface myTypeface;
    Typeface tf;
    SessionManager sm;
    BabyDevelopmentImageLoader imageLoader;
    ScrollView mBabyContainer;
    int pos;
    // newInstance constructor for creating fragment with arguments
    public static BabyFragment newInstance(int page, String title) {
        // Arguments are kept across fragment recreation, and onCreate reads them back under the
        // same two keys.
        BabyFragment fragmentFirst = new BabyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, 0);
        args.putString(ARG_PARAM2, title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so page and title keep their
        // defaults.
        if (getArguments() != null) {
            page = getArguments().getInt(ARG_PARAM1, 0);
            title = getArguments().getString(ARG_PARAM2);
        }

        // Opened here and closed in onDestroy. Every query and write transaction in this fragment
        // goes through this single instance.
        realm = Realm.getDefaultInstance();
        // Initialized before any pager page exists, because instantiateItem looks up this loader's
        // memory cache for each week image.
        imageLoader = new BabyDevelopmentImageLoader(this.getContext());
        imageLoader.init();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseUIActivity. Its current user decides which texts are shown
        // (expecting or partner), where the due date comes from and which buttons appear.
        activity = (BaseUIActivity) getActivity();
        user = ((BaseUIActivity) getActivity()).getCurrentUser();
        sm = SessionManager.getInstance(activity);
        SharedPreferences sharedPreferences = sm.getSharedPreference();
        // Registered here and unregistered in onDestroyView, so preference changes refresh the
        // page only while the view exists.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        Log.i("REGISTEREDDATE",String.valueOf(activity.getCurrentUser().getRegisteredAt()));
        view = inflater.inflate(R.layout.fragment_baby, container, false);
        Log.i("USERID",String.valueOf(user.getId()));
        activity.getMixpanel().track("BABY_SCREEN_VIEW_LAUNCHED");
        myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        listOfMonths = activity.getResources().getStringArray(R.array.item_month);
        mBabyWeightArray = getResources().obtainTypedArray(R.array.baby_weights_details);
        mBabyWeekHeadlineArray = getResources().obtainTypedArray(R.array.fun_facts_partner_titles);
        // Expecting users get the mum texts; any other user type gets the partner variant of the
        // same per-week array.
        if (user.getType().equals(User.TYPE_EXPECTING)) {
            mMoreAboutYourBabyPreviewArray = getResources().obtainTypedArray(R.array.my_baby_texts);
        }else {
            mMoreAboutYourBabyPreviewArray = getResources().obtainTypedArray(R.array.my_baby_texts_partner);

        }
        fun_facts_mum_details = getActivity().getResources().getStringArray(R.array.fun_facts_mum_details);
        fun_facts_partner_details = getActivity().getResources().getStringArray(R.array.fun_facts_partner_details);
        // initializeViews needs view, user and listOfMonths set above. It fills week_offset, which
        // the delayed page jump further down reads.
        initializeViews();
        mProgressMeterViewPager = (ViewPager) view.findViewById(R.id.progress_meter_view_pager);
        mCustomPagerAdapter = new CustomPagerAdapter(getActivity());
        mProgressMeterViewPager.setAdapter(mCustomPagerAdapter);
        mCustomPagerAdapter.notifyDataSetChanged();
        // The limit equals the page count (41), so every week page is instantiated up front and
        // kept while swiping, instead of being destroyed and rebuilt.
        mProgressMeterViewPager.setOffscreenPageLimit(mCustomPagerAdapter.getCount());
        mProgressMeterViewPager.setClipToPadding(false);
        mProgressMeterViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing ScrollView from claiming the gesture, so horizontal swipes
                // reach the pager. Returning false still lets the pager process the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mProgressMeterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, not once per page. Content rebinding, the fade
                // animations and the swipe event therefore fire repeatedly during a single swipe.
                loadBabyDetailContent(position);
                mProgressMeterViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                activity.getMixpanel().track("WEEK_SWIPE_EVENT");
            }

            @Override
            public void onPageSelected(int position) {
                // Rebinding on selection as well makes sure the content matches the final page,
                // not just the last scroll frame.
                loadBabyDetailContent(position);
                com.welvania.android.utils.Log.i("Position from Baby" + position);
                if (mListener != null) {
                    mListener.onFragmentInteraction(position);
                }
                Log.i("FUNLOADER",fun_facts_mum_details[position]);
                if (user.getType().equals(User.TYPE_EXPECTING)){
                    if (fun_facts_mum_details[position] != null) {
                        // Each fact string is one text with points separated by "-". For example,
                        // "- Grows fast - Hears sounds" splits into "", " Grows fast " and " Hears
                        // sounds ", which become two bullets after trimming.
                        String[] points = fun_facts_mum_details[position].split("-");
                        BonzunSpan span = new BonzunSpan();
                        CharSequence t;
                        // Cleared before adding, so bullets from the previous page do not pile up.
                        funFactsContainer.removeAllViews();
                        for (String point : points) {
                            t = point.trim();
                            // Skips the empty piece created by a leading "-" or by two dashes in a
                            // row.
                            if (t.length() != 0) {
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(10,10, 10, 10);
                                SpannableString s1 = new SpannableString(t);
                                // One shared span instance styles each point across its whole
                                // length.
                                s1.setSpan(span, 0, t.length(), 0);
                                CustomTextview li = new CustomTextview(activity);
                                li.setLineSpacing(12f,1f);
                                li.setTextColor(activity.getResources().getColor(R.color.md_black_1000));
                                li.setText(s1);
                                li.setTextSize(18);
                                li.setLayoutParams(params);
                                funFactsContainer.addView(li);
                            }
                        }


                    }
                }else{
                    // Partner users take their points from the partner array, with the same split,
                    // trim and skip rules as the mum branch.
                    if (fun_facts_partner_details[position] != null) {
                        String[] points = fun_facts_partner_details[position].split("-");
                        BonzunSpan span = new BonzunSpan();
                        CharSequence t;
                        funFactsContainer.removeAllViews();
                        for (String point : points) {
                            t = point.trim();
                            if (t.length() != 0) {
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(10,10, 10, 10);
                                SpannableString s1 = new SpannableString(t);
                                s1.setSpan(span, 0, t.length(), 0);
                                CustomTextview li = new CustomTextview(activity);
                                li.setLineSpacing(12f,1f);
                                li.setTextColor(getResources().getColor(R.color.md_black_1000));
                                li.setText(s1);
                                li.setTextSize(18);
                                li.setLayoutParams(params);
                                funFactsContainer.addView(li);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Due date source: expecting users use their own; a user with no parent uses their own or,
        // if that is unset, today plus eight months; a user with a parent uses the parent's due
        // date.
        if (user.getType().equals(User.TYPE_EXPECTING)){
            dueDate = user.getDueDate();
        } else if (user.getParent() == null) {
            if (user.getDueDate() != null){
                dueDate = user.getDueDate() ;
            }else {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, 8);
                dueDate = cal.getTime();
            }
        }else {
            dueDate = user.getParent().getDueDate() ;
        }

        // With no due date, currentweek stays 1 and daysLeft stays 0.
        if (dueDate != null) {
            currentweek = WelvaniaUtils.calculateWeekFromDueDate(dueDate);
            daysLeft = WelvaniaUtils.calculateDaysLeft(dueDate);
            // Week numbers past 41 are clamped to match the 41 pages.
            if(currentweek > 41) {
                currentweek = 41;
            }
        }

        com.welvania.android.utils.Log.i("Current week :: " + currentweek);
        // Posted to the pager's message queue and run 100 ms later, after onCreateView has
        // returned the view. The jump to the current week is not animated.
        mProgressMeterViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressMeterViewPager.setCurrentItem(week_offset[0], false);
            }
        }, 100L);

        mBabyContainer =  (ScrollView) view.findViewById(R.id.baby_container_scrollview);
        mBabyContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // True once the content's bottom edge is within the visible window. For example, a
                // child bottom of 2000 px, a height of 800 and scrollY of 1200 gives 2000 <= 2000,
                // so the bottom is reported.
                if(mBabyContainer.getChildAt(0).getBottom() <= (mBabyContainer.getHeight() + mBabyContainer.getScrollY())){
                    //scroll view is at bottom
                    mListener.onBabyBottomReached(true);
                } else {
                    mListener.onBabyBottomReached(false);
                }
            }
        });

        return view;
    }

    /**
     * Builds one page per pregnancy week. Each page holds a progress ring and a development image
     * that can be tapped to view it full screen.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Fixed at 41 pages. Each per-week array read with a page position needs an entry for
            // positions 0 to 40.
            return 41;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity is the
            // correct match.
            return view == object;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_progress_meter_item, container, false);
            // The crpv field is reassigned for each page built, so after setup it refers to the
            // ring of the last instantiated page.
            crpv = (ColorfulRingProgressView) itemView.findViewById(R.id.crpv);
            // Grows by 2.5 percent per page: position 0 gives 2.5, position 19 gives 50 and
            // position 39 gives 100.
            crpv.setPercent((float) ((position + 1) * 2.5));
            final ImageView babyDevelopmentImageView = (ImageView) itemView.findViewById(R.id.babyDevelopmentImageview);
            // Shows a cached bitmap at once, or a placeholder while the image loads in the
            // background.
            getBabyDevelopmentImage(position, babyDevelopmentImageView);
            babyDevelopmentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image currently shown on the page in a full-screen dialog.
                    loadPhoto(babyDevelopmentImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            });
            container.addView(itemView);
            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Counterpart of instantiateItem's addView.
            container.removeView((View) object);

        }


    }

    /**
     * Called from onCreateView, onResume and onProfileUpdated. Each call looks the views up again,
     * reapplies the chart setup, replaces the click listeners and reloads the chart.
     */
    public void initializeViews(){

        // Uses the user stored in the session, not the fragment's user field.
        week_offset = WelvaniaUtils.calculateOffsetDaysFromDueDate(SessionManager.getInstance(getActivity()).getUser());
        float scaleRatio = getResources().getDisplayMetrics().density;
        float scalePixelWidth = getResources().getDisplayMetrics().widthPixels;
        float scalePixelHeight = getResources().getDisplayMetrics().heightPixels;
        Log.i("SCALE",String.valueOf(scaleRatio));
        Log.i("SCALE",String.valueOf(scalePixelWidth));
        Log.i("SCALE",String.valueOf(scalePixelHeight));
        tf = FontCache.getTypeface(getActivity(), "fonts/AvenirNextLTPro-Regular.otf");
        funFactsContainer = (LinearLayout) view.findViewById(R.id.fun_facts_bullet);
        bChart = (BabyMovementsChart) view.findViewById(R.id.baby_movement_chart_bubble);
        bChart.setOnChartValueSelectedListener(this);
        YAxis leftAxis = bChart.getAxisLeft();
        XAxis xAxis = bChart.getXAxis();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        // The Y axis spans 0 to 25 so that any time of day, plotted as hours plus a fraction (0 to
        // under 24), fits.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(25f);


        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);
        bChart.setDescription("");
        bChart.setDrawGridBackground(false);
        // Animates the bubbles along Y over 1000 ms whenever this setup runs.
        bChart.animateY(1000, Easing.EasingOption.EaseOutCubic);
        bChart.setDoubleTapToZoomEnabled(false);
        bChart.setMinimumHeight(500);
        bChart.getAxisRight().setEnabled(false);
        bChart.setDragEnabled(true);
        bChart.getLegend().setEnabled(false);
        timeMovementButton = (Button) view.findViewById(R.id.time_movement_button);
        timeMovementButton.setOnClickListener(this);
        editBabyMovementButton = (Button) view.findViewById(R.id.edit_baby_movement_button);
        editBabyMovementButton.setOnClickListener(this);
        monthSpinnerLayout = (LinearLayout) view.findViewById(R.id.month_spinner_linear_layout);
        chartDetailsLayout = (LinearLayout) view.findViewById(R.id.baby_movement_chart_details_linear_layout);
        addMovementButtonLayout = (LinearLayout) view.findViewById(R.id.add_baby_movement_button_layout);
        deleteEditBabyLinearLayout = (LinearLayout) view.findViewById(R.id.delete_edit_movements_linear_layout);
        // Only expecting users can record movements; everyone else gets the chart read-only.
        if (user.getType().equals(User.TYPE_EXPECTING)) {
            addMovementButtonLayout.setVisibility(View.VISIBLE);
        }else{
            addMovementButtonLayout.setVisibility(View.GONE);
        }

        mMovementTypeTextView = (TextView) view.findViewById(R.id.movement_type_textview);
        deleteBabyMovementButton = (Button) view.findViewById(R.id.delete_baby_movement_button);
        deleteBabyMovementButton.setOnClickListener(this);
        addBabyMovementButton = (Button) view.findViewById(R.id.add_baby_movement_button);
        addBabyMovementButton.setOnClickListener(this);
        mShareBabyMovementTextView = (TextView) view.findViewById(R.id.share_baby_movement_textview);
        mShareBabyMovementTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mShareBabyMovementTextView.setOnClickListener(this);
        mDurationTextView = (TextView) view.findViewById(R.id.baby_movement_duration_textview);
        mDateTextView = (TextView) view.findViewById(R.id.baby_movement_date_textview);
        mTimeTextView = (TextView) view.findViewById(R.id.baby_movement_time_textview);
        mNoteTextView = (TextView) view.findViewById(R.id.baby_movement_note_textview);
        monthListSpinner = (MaterialSpinner) view.findViewById(R.id.month_list_spinner);
        monthListSpinner.setItems(listOfMonths);
        monthListSpinner.setTypeface(tf);
        DateFormat dateFormat = new SimpleDateFormat("MM");
        Date date = new Date();
        Log.i("Month", dateFormat.format(date));
        // "MM" yields a two-digit month: "03" parses to 3 and selects spinner index 2.
        dateIndex = Integer.parseInt(dateFormat.format(date));
        monthListSpinner.setSelectedIndex(dateIndex - 1);
        leftMonthSelectArrow = (ImageButton) view.findViewById(R.id.left_month_select_arrow);
        leftMonthSelectArrow.setOnClickListener(this);
        rightMonthSelectArrow = (ImageButton) view.findViewById(R.id.right_month_select_arrow);
        rightMonthSelectArrow.setOnClickListener(this);
        // Must run after the month, details and add-button layouts are found above, because
        // loadChartBubble calls onNothingSelected, which changes their visibility.
        loadChart();
        //Baby fragment buttons to be loaded with page load
        mFirstTrimesterView = view.findViewById(R.id.first_trimester_view);
        mSecondTrimesterView = view.findViewById(R.id.second_trimester_view);
        mThirdTrimesterView = view.findViewById(R.id.third_trimester_view);
        mFirstTrimesterTextView = (TextView) view.findViewById(R.id.first_trimester_textview);
        mSecondTrimesterTextView = (TextView) view.findViewById(R.id.second_trimester_textview);
        mThirdTrimesterTextView = (TextView) view.findViewById(R.id.third_trimester_textview);
        mBabyHeadlineTextview = (TextView) view.findViewById(R.id.baby_headline_textview);
        mAboutBabyTextview = (TextView) view.findViewById(R.id.about_your_baby_textview);
        mWeekTitle = (TextView) view.findViewById(R.id.week_title);
        mWeekTitle.setTypeface(tf , Typeface.BOLD);
        mDaysLeftTitle = (TextView) view.findViewById(R.id.days_left_title);
        mDaysLeftTitle.setTypeface(tf , Typeface.BOLD);
        mWeightTitle = (TextView) view.findViewById(R.id.weight_title);
        mWeightTitle.setTypeface(tf , Typeface.BOLD);
        mWeekPreviewTextview = (TextView) view.findViewById(R.id.week_preview_textview);
        mWeekPreviewTextview.setTypeface(tf , Typeface.BOLD);
        mDaysLeftPreviewTextview = (TextView) view.findViewById(R.id.days_left_preview_textview);
        mDaysLeftPreviewTextview.setTypeface(tf , Typeface.BOLD);
        mWeightPreviewTextview = (TextView) view.findViewById(R.id.weight_preview_textview);
        mWeightPreviewTextview.setTypeface(tf , Typeface.BOLD);
        mReturnToWeekButton = (Button) view.findViewById(R.id.return_to_current_week_button);
        mReturnToWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the current-week page. The page listener then hides this
                // button again, because the position equals week_offset[0].
                mProgressMeterViewPager.setCurrentItem(week_offset[0], false);
                activity.getMixpanel().track("RETURNED_TO_CURRENT_WEEK_EVENT");
            }
        });
        mMoreAboutMovementTextview = (TextView) view.findViewById(R.id.more_about_this_movement_textview);
        mMoreAboutMovementTextview.setOnClickListener(this);

    }

    /**
     * Rebinds the text below the pager for one page. The position is used directly as the index
     * into the weight, headline and preview arrays, so each needs an entry for every page.
     */
    public void loadBabyDetailContent(int position){
        Log.i("POSITION ::",String.valueOf(position));
        LinearLayout babyHeadlineLinearlayout = (LinearLayout) view.findViewById(R.id.baby_headline_linearlayout);
        LinearLayout weekContentLinearLayout = (LinearLayout) view.findViewById(R.id.week_contents_linear_layout);
        returnToCurrentWeekContainer = (LinearLayout) view.findViewById(R.id.return_to_current_week_container);
        // Hidden first and shown again below only when this page is not the current week.
        mReturnToWeekButton.setVisibility(View.GONE);
        // The same fade-in starts on the headline, the week content and the return container each
        // time this method runs.
        Animation anim = AnimationUtils.loadAnimation(activity,
                R.anim.fade_in);
        babyHeadlineLinearlayout.startAnimation(anim);
        weekContentLinearLayout.startAnimation(anim);
        returnToCurrentWeekContainer.startAnimation(anim);
        mMoreAboutYourBabyPreviewTextview = (TextView) view.findViewById(R.id.more_about_your_baby_preview_textview);
        mMoreAboutYourBabyTextview = (TextView) view.findViewById(R.id.more_about_your_baby_textview);
        mMoreAboutYourBabyTextview.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
        // A new listener is attached on every call, replacing the previous one.
        mMoreAboutYourBabyTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At or below the limit, the text is expanded to unlimited lines and the arrow
                // points up. Otherwise it collapses back to MAX_LINES and the arrow points down.
                if(mMoreAboutYourBabyPreviewTextview.getLineCount() <= MAX_LINES) {
                    mMoreAboutYourBabyPreviewTextview.setMaxLines(Integer.MAX_VALUE);
                    mMoreAboutYourBabyTextview.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                    activity.getMixpanel().track("MORE_ABOUT_YOUR_BABY_EVENT");
                }else{
                    mMoreAboutYourBabyPreviewTextview.setMaxLines(MAX_LINES);
                    mMoreAboutYourBabyTextview.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                    activity.getMixpanel().track("MORE_ABOUT_YOUR_BABY_EVENT");
                }
            }
        });
        Log.i("ReturnCurrent",String.valueOf(currentweek));
        // Comparing with element 0, the current-week page, decides whether to offer the way back
        // to the current week.
        if (week_offset[0] == position) {
                returnToCurrentWeekContainer.setVisibility(View.GONE);
                mReturnToWeekButton.setVisibility(View.GONE);
        } else {
                returnToCurrentWeekContainer.setVisibility(View.VISIBLE);
                mReturnToWeekButton.setVisibility(View.VISIBLE);
        }
        mDaysLeftPreviewTextview.setText(String.valueOf(daysLeft));
        // Page number with the day offset as small superscript. For example, position 20 with
        // week_offset[1] of 3 renders "20" followed by a raised "+3".
        mWeekPreviewTextview.setText(Html.fromHtml(String.valueOf(position) + "<sup><small> +" + String.valueOf(week_offset[1]) + "</small></sup>"));
        Log.i("WEEK_OFFSET_AFTER",String.valueOf(week_offset[1]));
        baby_weights_detail = activity.getResources().getIntArray(R.array.baby_weights_details);
        com.welvania.android.utils.Log.i(activity.getCurrentUser().getWeightUnit());
        // The stored weight for this page is converted into the current user's chosen unit before
        // display.
        mWeightPreviewTextview.setText(WelvaniaUtils.convertWeight(baby_weights_detail[position],activity.getCurrentUser().getWeightUnit(),activity));
        babyWeekHeadline = mBabyWeekHeadlineArray.getString(position);
        mBabyHeadlineTextview.setTypeface(myTypeface, Typeface.BOLD);
        mBabyHeadlineTextview.setGravity(Gravity.CENTER);
        mBabyHeadlineTextview.setText(babyWeekHeadline);
        moreAboutYourBabyPreviewString = mMoreAboutYourBabyPreviewArray.getString(position);
        mMoreAboutYourBabyPreviewTextview.setText(moreAboutYourBabyPreviewString);

        // Trimester bands by page: 0 to 12 first, 13 to 27 second, 28 and above third.
        if (position <= 12) {
            mFirstTrimesterView.setSelected(true);
            mSecondTrimesterView.setSelected(false);
            mThirdTrimesterView.setSelected(false);
            mFirstTrimesterTextView.setVisibility(View.VISIBLE);
            mSecondTrimesterTextView.setVisibility(View.INVISIBLE);
            mThirdTrimesterTextView.setVisibility(View.INVISIBLE);
        }
        if (position >= 13) {
            mFirstTrimesterView.setSelected(false);
            mSecondTrimesterView.setSelected(true);
            mThirdTrimesterView.setSelected(false);
            mFirstTrimesterTextView.setVisibility(View.INVISIBLE);
            mSecondTrimesterTextView.setVisibility(View.VISIBLE);
            mThirdTrimesterTextView.setVisibility(View.INVISIBLE);
        }
        // Runs after the second-trimester check, so for positions of 28 or more it overrides what
        // that block set.
        if (position >= 28) {
            mFirstTrimesterView.setSelected(false);
            mSecondTrimesterView.setSelected(false);
            mThirdTrimesterView.setSelected(true);
            mFirstTrimesterTextView.setVisibility(View.INVISIBLE);
            mSecondTrimesterTextView.setVisibility(View.INVISIBLE);
            mThirdTrimesterTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Recomputes week_offset, currentweek, daysOffset and daysLeft from the freshly read user, then
     * moves the pager back to the current-week page.
     */
    public void loadContentAfterDateChanged(){
        // Reads the user from the activity again so that edited due dates or types are picked up.
        user = activity.getCurrentUser();
        week_offset = WelvaniaUtils.calculateOffsetDaysFromDueDate(user);
        // This local variable shadows the dueDate field, so the field keeps its value from view
        // creation.
        Date dueDate;
        if (user.getType().equals(User.TYPE_EXPECTING)){
            dueDate = user.getDueDate();
        }else{

            if (user.getParent() == null) {
                if (user.getDueDate() != null){
                    dueDate = user.getDueDate() ;
                }else {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.MONTH, 8);
                    dueDate = cal.getTime();
                }
            }else {
                dueDate = user.getParent().getDueDate() ;
            }
        }
        com.welvania.android.utils.Log.i("DUE Date From "+"Home Fragment :: ");
        if (dueDate != null) {
            currentweek = WelvaniaUtils.calculateWeekFromDueDate(dueDate);
            // daysOffset is computed only here, not in onCreateView.
            daysOffset = WelvaniaUtils.calculateWeekOffsetDaysFromDueDate(dueDate);
            daysLeft = WelvaniaUtils.calculateDaysLeft(dueDate);
            if(currentweek > 41) {
                currentweek = 41;
            }
        }
        com.welvania.android.utils.Log.i("Current week :: "+ currentweek);

        mProgressMeterViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike onCreateView, this uses the one-argument form and leaves smooth scrolling
                // to the pager's default.
                mProgressMeterViewPager.setCurrentItem(week_offset[0]);
            }
        }, 100L);

        // Uses the page current at call time, since the posted jump runs 100 ms later. The page
        // listener then rewrites this text for the new page.
        mWeekPreviewTextview.setText(Html.fromHtml(String.valueOf(mProgressMeterViewPager.getCurrentItem() + "<sup><small> +" + String.valueOf(week_offset[1]) + "</small></sup>")));
        Log.i("WEEK_OFFSET",String.valueOf(week_offset[1]));

    }

    public void onButtonPressed(int position) {

    }

    /**
     * Forwards a swipe position to the host when one is attached.
     */
    public void onViewPagerSwiped(int position) {
        if (mListener != null) {
            mListener.onViewPagerSwiped(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the nested interface, because scroll and
        // page callbacks call it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(activity);
        // Also stores the host from the Activity-typed callback, cast to BaseUIActivity.
        activity = (BaseUIActivity) mActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer calls into the host.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_month_select_arrow:
                int previousPosition = monthListSpinner.getSelectedIndex();
                // Spinner indices run 0 to 11, one per month. The arrows stop at either end
                // instead of wrapping.
                if (previousPosition > 0){
                    monthListSpinner.setSelectedIndex(--previousPosition);
                }
                break;
            case R.id.right_month_select_arrow:
                int nextPosition = monthListSpinner.getSelectedIndex();
                if (nextPosition < 11){
                    monthListSpinner.setSelectedIndex(++nextPosition);
                }
                break;
            case R.id.add_baby_movement_button:
                activity.getMixpanel().track("ADD_MOVEMENT_EVENT");
                Intent addIntent = new Intent(getActivity(), AddBabyMovementActivity.class);
                // Both entry activities get this extra.
                addIntent.putExtra("skipFirstFragmentToBackStack", true);
                startActivity(addIntent);
                break;
            case R.id.time_movement_button:
                activity.getMixpanel().track("TIME_MOVEMENT_EVENT");
                Intent intent = new Intent(getActivity(), BabyMovementActivity.class);
                intent.putExtra("skipFirstFragmentToBackStack", true);
                startActivity(intent);
                break;
            case R.id.more_about_this_movement_textview:
                Intent descIntent = new Intent(getActivity(), MovementDescActivity.class);
                // This link only becomes visible after a bubble with a nonzero move count is
                // selected, so a movement is set here.
                descIntent.putExtra("movement_id", currentlySelectedMovement.getLocalId());
                startActivity(descIntent);
                break;
            case R.id.delete_baby_movement_button:
                activity.getMixpanel().track("MOVEMENT_DELETE_EVENT");
                AlertDialog.Builder deleteMovementsBuilder = new AlertDialog.Builder(activity);
                deleteMovementsBuilder.setTitle(getResources().getString(R.string.are_you_sure_want_to_delete));
                deleteMovementsBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Soft delete: the row is flagged deleted and dirty with a new local
                        // update time, and it drops out of the isDeleted == false query.
                        realm.beginTransaction();
                        currentlySelectedMovement.setDirty(true);
                        currentlySelectedMovement.setDeleted(true);
                        currentlySelectedMovement.setLocalUpdatedDate(new Date());
                        realm.commitTransaction();
                        // Redraws explicitly and hides the details panel, since the deleted
                        // movement is no longer in the chart.
                        loadChartFromDatabase();//recalculates the chart
                        chartDetailsLayout.setVisibility(View.GONE);
                        addMovementButtonLayout.setVisibility(View.VISIBLE);
                    }
                });
                deleteMovementsBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog deleteDialog = deleteMovementsBuilder.create();
                deleteDialog.show();
                break;
            case R.id.edit_baby_movement_button:
                activity.getMixpanel().track("MOVEMENT_EDIT_EVENT");
                editBabyMovement();
                break;
            case R.id.share_baby_movement_textview:
                Date selectedDate = currentlySelectedMovement.getDate();
                String formattedSelectedDate;
                // The "generic" flavor formats the date as a month abbreviation plus day. Other
                // flavors use the Chinese locale and append the day character.
                if (BuildConfig.FLAVOR.equals("generic")) {
                    SimpleDateFormat formatChinese = new SimpleDateFormat("MMMdd");
                    formattedSelectedDate = formatChinese.format(selectedDate);
                } else {
                    SimpleDateFormat formatChinese = new SimpleDateFormat("MMMdd日", Locale.CHINESE);
                    formattedSelectedDate = formatChinese.format(selectedDate);
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The opening phrase depends on the movement type: KICK and HICCUP have their own
                // strings, and every other type uses the slight-movement string.
                switch (currentlySelectedMovement.getType()) {
                    case "KICK":
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.my_baby_has_kick) + "\n" + getResources().getString(R.string.date_time) + " " + formattedSelectedDate + " " + getResources().getString(R.string.duration_text_v2) + " " + currentlySelectedMovement.getDuration() + getResources().getString(R.string.secs) + "\n\n" + getResources().getString(R.string.tap_to_download) + "\n" + getResources().getString(R.string.bonzun_download_link));
                        break;
                    case "HICCUP":
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.my_baby_has_hiccup) + "\n" + getResources().getString(R.string.date_time) + " " + formattedSelectedDate + " " + getResources().getString(R.string.duration_text_v2) + " " + currentlySelectedMovement.getDuration() + getResources().getString(R.string.secs) + "\n\n" + getResources().getString(R.string.tap_to_download) + "\n" + getResources().getString(R.string.bonzun_download_link));
                        break;
                    default:
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.my_baby_has_slight_movement) + "\n" + getResources().getString(R.string.date_time) + " " + formattedSelectedDate + " " + getResources().getString(R.string.duration_text_v2) + " " + currentlySelectedMovement.getDuration() + getResources().getString(R.string.secs) + "\n\n" + getResources().getString(R.string.tap_to_download) + "\n" + getResources().getString(R.string.bonzun_download_link));
                        break;
                }
                sendIntent.setType("text/plain");
                // Sends the plain-text share intent directly, without wrapping it in a chooser,
                // then closes the details panel.
                startActivity(sendIntent);
                chartDetailsLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the movement form prefilled from the selected movement and writes the edited values
     * back when it is saved.
     */
    private void editBabyMovement() {
        final BabyMovementForm form =  new BabyMovementForm(activity);
        form.showForm();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // The form works with a "yyyy-MM-dd" date string and a 24-hour "HH:mm" time string, both
        // taken from the same stored timestamp.
        form.setMovementDate(dateFormat.format(currentlySelectedMovement.getDate()));
        form.setMovementTime(timeFormat.format(currentlySelectedMovement.getDate()));
        form.setMovementDuration(currentlySelectedMovement.getDuration());
        form.setNote(currentlySelectedMovement.getNote());
        form.setMovementType(currentlySelectedMovement.getType());
        form.setPositiveButtonText(getResources().getString(R.string.set_positive_button_text));
        form.setOnSaveClickListener(new BabyMovementForm.OnSaveClickListener() {
            @Override
            public void onSave(DialogInterface dialog) {
                dialog.dismiss();
                // Joins the date and time and adds seconds so that the string matches the parse
                // pattern below; a time of "14:05" becomes "14:05:00".
                String dateTime = form.getMovementDate() + " " + form.getMovementTime() + ":00";
                Date date = null;
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    date = formatter.parse(dateTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // All edited fields are written in one transaction. The movement is marked dirty,
                // given a new update time and cleared of any deleted flag.
                realm.beginTransaction();
                currentlySelectedMovement.setType(form.getMovementType());
                currentlySelectedMovement.setDuration(form.getMovementDuration());
                currentlySelectedMovement.setDate(date);
                currentlySelectedMovement.setNote(form.getNote());
                currentlySelectedMovement.setDirty(true);
                currentlySelectedMovement.setLocalUpdatedDate(new Date());
                currentlySelectedMovement.setDeleted(false);
                realm.commitTransaction();
                loadChartFromDatabase();
                chartDetailsLayout.setVisibility(View.GONE);
                addMovementButtonLayout.setVisibility(View.VISIBLE);
                new LoginPrompt(getActivity()).showForm();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView.
        sm.getSharedPreference().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate. The realmResults query and all managed movements
        // come from it.
        realm.close();
    }

    @Override
    public void onDateSet() {

    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A cleared session (logout) comes with a null key and leaves the page as it is.
            if (key == null) {
                return;
            }
            mCustomPagerAdapter.notifyDataSetChanged();
            loadContentAfterDateChanged();
            // The weight is recomputed for the page the activity reports as current, using the
            // freshly loaded user's unit.
            mWeightPreviewTextview.setText(WelvaniaUtils.convertWeight(baby_weights_detail[activity.getCurrentPosition()],activity.getCurrentUser().getWeightUnit(),activity));

    }

    /**
     * Implemented by the host activity: it receives page selections, swipe positions and whether
     * the scroll view has reached its bottom.
     */
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(int position);

        public void onViewPagerSwiped(int position);

        public void onBabyBottomReached(Boolean onBabyBottomReached);
    }

    private void getBabyDevelopmentImage(int position, ImageView imageView) {
        // One cache key per week position, so each page's image is cached separately.
        String key = "baby_development_cacheed_image_" + String.valueOf(position);
        Bitmap bitmap = imageLoader.getBitmapFromMemCache(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }else {
            // Shows a placeholder image until the background task finishes with this position and
            // key.
            imageView.setImageResource(R.drawable.baby_development_week_07);
            BabyDevelopmentImageLoader.BitmapWorkerTask task = imageLoader.new BitmapWorkerTask(imageView);
            task.execute(position,key);
        }
    }

    /**
     * Opens a full-screen translucent dialog showing the tapped image with the current week,
     * days-left and weight text copied into it.
     */
    private void loadPhoto(ImageView imageView, int width, int height) {
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fetus_image_expand_view,(ViewGroup) view.findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
        TextView expandWeekPreviewTextview = (TextView) layout.findViewById(R.id.expand_week_preview_textview);
        TextView expandDaysLeftPreviewTextview = (TextView) layout.findViewById(R.id.expand_days_left_preview_textview);
        TextView expandWeightPreviewTextview = (TextView) layout.findViewById(R.id.expand_weight_preview_textview);
        // The texts are copied from the preview views at tap time, so they reflect the page last
        // bound by loadBabyDetailContent.
        expandWeekPreviewTextview.setText(mWeekPreviewTextview.getText());
        expandDaysLeftPreviewTextview.setText(mDaysLeftPreviewTextview.getText());
        expandWeightPreviewTextview.setText(mWeightPreviewTextview.getText());
        image.setImageDrawable(imageView.getDrawable());
        imageDialog.setView(layout);
        imageDialog.create();
        imageDialog.show();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        activity.getMixpanel().track("MOVEMENT_DETAIL_EVENT");
        // Swaps the month picker and add button for the details panel. Edit and delete appear only
        // for expecting users.
        monthSpinnerLayout.setVisibility(View.GONE);
        chartDetailsLayout.setVisibility(View.VISIBLE);
        addMovementButtonLayout.setVisibility(View.GONE);
        if (user.getType().equals(User.TYPE_EXPECTING)) {
            deleteEditBabyLinearLayout.setVisibility(View.VISIBLE);
        }else {
            deleteEditBabyLinearLayout.setVisibility(View.GONE);
        }
        // The cast expects each entry's data to be the BabyMovement that loadChartBubble passed
        // when it built that BabyMovementEntry.
        currentlySelectedMovement = (BabyMovement) e.getData();

        // The description link is offered only for movements with a nonzero move count.
        if (currentlySelectedMovement.getMoveCount() == 0) {
            mMoreAboutMovementTextview.setVisibility(View.GONE);
        } else {
            mMoreAboutMovementTextview.setVisibility(View.VISIBLE);
        }
        // This view shows the move count, not the duration in seconds.
        mDurationTextView.setText(String.valueOf(currentlySelectedMovement.getMoveCount()));
        SimpleDateFormat dateFormat, timeFormat;
        Date selectedDate = currentlySelectedMovement.getDate();
        // Non-generic flavors format the month with the Chinese locale. The time uses a 12-hour
        // clock with an AM/PM marker in every flavor.
        if (!BuildConfig.FLAVOR.equals("generic")) {
            dateFormat = new SimpleDateFormat("MMM dd", Locale.CHINESE);
            timeFormat = new SimpleDateFormat("hh:mm a");
        } else {
            dateFormat = new SimpleDateFormat("MMM dd");
            timeFormat = new SimpleDateFormat("hh:mm a");
        }
        mDateTextView.setText(String.format(dateFormat.format(currentlySelectedMovement.getDate())));
        mTimeTextView.setText(String.format(timeFormat.format(currentlySelectedMovement.getDate())));
        mNoteTextView.setText(currentlySelectedMovement.getNote());
        mNoteTextView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        // Icon and label follow the same type rule as the colors and the share text: KICK, HICCUP
        // or anything else as slight movement.
        switch (currentlySelectedMovement.getType()) {
            case "KICK":
                mMovementTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_kick_dots_v2, 0, 0,0);
                mMovementTypeTextView.setText(getResources().getString(R.string.KICK));
                break;
            case "HICCUP":
                mMovementTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_hiccup_dots_v2, 0, 0,0);
                mMovementTypeTextView.setText(getResources().getString(R.string.HICCUP));
                break;
            default:
                mMovementTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_belly_dots_v2, 0, 0,0);
                mMovementTypeTextView.setText(getResources().getString(R.string.SLIGHT));
                break;
        }

    }
    /**
     * Deselecting a bubble restores the month picker and, for expecting users, the add button and
     * hides the details panel.
     */
    @Override
    public void onNothingSelected() {
        monthSpinnerLayout.setVisibility(View.VISIBLE);
        chartDetailsLayout.setVisibility(View.GONE);
        addMovementButtonLayout.setVisibility(user.getType().equals(User.TYPE_EXPECTING) ? View.VISIBLE : View.GONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onResume() {
        super.onResume();
        // Runs the full view setup and due-date recomputation again on every resume, then
        // refreshes the pager's pages.
        initializeViews();
        loadContentAfterDateChanged();
        mCustomPagerAdapter.notifyDataSetChanged();
        // The analytics session resume is reported only outside the "generic" flavor.
        if(!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so onProfileUpdated is delivered only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void loadChart(){
        loadChartFromDatabase();
    }

    public void loadChartFromDatabase() {
        // The query and its listener are created only once. Later calls reuse the live results and
        // just redraw.
        if (realmResults == null) {
            RealmQuery<BabyMovement> realmQuery = realm.where(BabyMovement.class)
                    .equalTo("isDeleted", false);

            // Ascending date order is required: loadChartBubble groups consecutive movements from
            // the same day under one X label.
            realmResults = realmQuery.findAllSorted("date", Sort.ASCENDING);
            realmResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<BabyMovement>>() {
                @Override
                public void onChange(RealmResults<BabyMovement> babyMovements, OrderedCollectionChangeSet changeSet) {
                    com.welvania.android.utils.Log.i("reloading baby movement chart as " + changeSet.getInsertions().length + " rows inserted.");
                    com.welvania.android.utils.Log.i("reloading baby movement chart as " + changeSet.getChanges().length + " rows changed.");
                    com.welvania.android.utils.Log.i("New size is :: " + realmResults.size());
                    // Redraws from the updated results whenever rows are inserted, changed or
                    // removed, including changes made by other screens.
                    loadChartBubble(babyMovements);
                }
            });
        }

        // Draws immediately, because the change listener fires only on later changes.
        loadChartBubble(realmResults);
    }

    /**
     * Rebuilds the whole data set from the given movements. Any selection is dropped, so the
     * selected movement is cleared first and its details panel closed.
     */
    public void loadChartBubble(RealmResults<BabyMovement> movements) {
        currentlySelectedMovement = null;
        onNothingSelected();
        // Resets any zoom or pan before the new data replaces the old.
        bChart.fitScreen();
        ArrayList<BubbleEntry> kicks = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BubbleEntry> moveEntries = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format, labelFormat;

        if (BuildConfig.FLAVOR.equals("generic")) {
            // key groups movements by calendar day, while labelFormat produces the axis label
            // shown for that day.
            format = new SimpleDateFormat("yyyy-MM-dd");
            labelFormat = new SimpleDateFormat("MMM-dd");
        } else {
            Locale locale = new Locale("zh", "CN");
            format = new SimpleDateFormat("yyyy-MM-dd");
            labelFormat = new SimpleDateFormat("MMMdd日", locale);
        }
        calendar = Calendar.getInstance();
        String lastKey = "";
        // Starts at -1 so that the first day gets group index 0.
        int index = -1;
        ArrayList<Integer> colors = new ArrayList<>();

        for (int j = 0; j < movements.size(); j++) {

            BabyMovement movement = movements.get(j);
            String key = format.format(movement.getDate());
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(movement.getDate());
            Log.i("key", String.valueOf(calendar1.get(Calendar.MONTH)));

            String label = labelFormat.format(movement.getDate());
            // A new label is added only when the day changes. Three movements on two days yield
            // two labels and group indices 0, 0 and 1.
            if (!lastKey.equals(key)) {
                xVals.add(label);
                index++;
            }

            lastKey = key;
            Date date = movement.getDate();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // Y value is the time of day in hours: 14:30 gives 14 + 30/60 = 14.5.
            float houroffset = hour + (min / 60f);
            // X is the movement's position in the list. Bubble size is 15 plus twice the duration,
            // so a duration of 10 gives 35.
            kicks.add(new BabyMovementEntry(j, houroffset, 15f + (float) movement.getDuration() * 2f, key, index, movement));
            // Colors are added in entry order, so the color at index j belongs to entry j.
            switch (movement.getType()) {
                case "KICK":
                    colors.add(activity.getResources().getColor(R.color.color_v2_kick_dots));
                    break;
                case "HICCUP":
                    colors.add(activity.getResources().getColor(R.color.color_v2_hiccup_dots));
                    break;
                default:
                    colors.add(activity.getResources().getColor(R.color.color_v2_belly_dots));
                    break;
            }

        }
        BubbleDataSet set1 = new BubbleDataSet(kicks, "DS 1");
        com.welvania.android.utils.Log.i("Baby movement data points size :: " + kicks.toString());
        set1.setDrawValues(false);
        set1.setColors(colors);
        ArrayList<BubbleDataSet> dataSets = new ArrayList<BubbleDataSet>();
        dataSets.add(set1);
        // One label per day and a single data set holding every movement.
        BabyMovementData data = new BabyMovementData(xVals, dataSets);
        bChart.setData(data);
        bChart.invalidate(0, 0, bChart.getWidth(), bChart.getHeight());
        bChart.setVisibleXRangeMaximum(6);   // allow 6 values to be always displayed

        // Scrolls to the last six day labels: 10 labels move the view to X 4; with 6 or fewer, the
        // label count itself is used.
        int i = data.getXValCount() > 6 ? data.getXValCount() - 6 : data.getXValCount();
        bChart.moveViewToX(i);
    }

    @Subscribe
    public void onProfileUpdated(ProfileUpdatedEvent profileUpdatedEvent){
        com.welvania.android.utils.Log.i("Event subscriber called");
        initializeViews();
        loadContentAfterDateChanged();
        // Shows the page for the current week minus one; for example, week 20 binds page 19.
        loadBabyDetailContent(currentweek-1);
    }
}
