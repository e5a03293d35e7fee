/*
 * A fragment screen that shows week-based body text and two common discomforts taken from resource
 * arrays. For users of the expecting type it also shows a tip pager. Below that sit an expandable
 * list of stored user tests and a scatter chart of logged weights (or belly sizes) read from
 * Realm, with dialogs to add, edit and soft-delete weights. Lifecycle callbacks, visibility
 * changes and EventBus events repeatedly call initializeViews and tipInitialize, which rebind
 * views and re-query Realm. Realm change listeners on live results then redraw the list and chart
 * after each write. One Realm opened in onCreate is shared by every method until onDestroy, and a
 * chart tap sets currentlySelectedWeight for the edit and delete buttons.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.events.ProfileUpdatedEvent;
import com.welvania.android.events.TipObserveEvent;
import com.welvania.android.events.TipSyncEvent;
import com.welvania.android.model.BellySize;
import com.welvania.android.model.Tip;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.model.UserWeight;
import com.welvania.android.questionnaire.question.Question;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.adapter.CustomExpandableListAdapter;
import com.welvania.android.ui.adapter.TipPageAdapter;
import com.welvania.android.ui.dialog.WeightForm;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.view.CustomScatterChart;
import com.welvania.android.view.NonScrollingExpandableListView;
import com.umeng.analytics.MobclickAgent;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the click handler for its buttons, the chart's selection listener and a
 * shared-preference listener registered in onCreateView.
 */
public class YouFragment extends Fragment implements View.OnClickListener,
        OnChartValueSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Argument keys under which newInstance stores the page number and title that onCreate reads
     * back.
     */
    private static final String ARG_PARAM1 = "someInt";
    private static final String ARG_PARAM2 = "someTitle";
    /**
     * Values held by currentChart and accepted by switchChart; any other string passed to
     * switchChart changes nothing.
     */
    private static final String CHART_TYPE_WEIGHT = "WEIGHT";
    private static final String CHART_TYPE_BELLY = "BELLY";
    /**
     * Line count the body description is clamped to when the expand toggle collapses it.
     */
    private static final int MAX_LINES = 5;
    private static final String POSITION = "POSITION";
    /**
     * Static, so this pager reference is shared by every instance of the fragment and holds
     * whatever the last tipInitialize call found.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    BaseUIActivity activity;
    CustomScatterChart chart;
    String[] commonDiscomfortListArray;
    RealmResults<UserTest> userTests;
    RealmResults<BellySize> bellySizes;
    NonScrollingExpandableListView expandableListView;
    CustomExpandableListAdapter expandableListAdapter;
    TypedArray myBodyTextArray;
    TypedArray myPartnerBodyTextArray;
    ImageView fabImage;
    Question question;
    TextView mShowAllDiscomfortsTextview;
    TextView mYourBodyWeekTitleTextview;
    TextView mYourBodyWeekDescriptionTextview;
    TextView mTrackedWeightDetailTextview;
    TextView mTrackedWeightDateDetailTextview;
    TextView mTrackedWeightTimeDetailTextview;
    TextView mWeekTitleTextview;
    TextView mMoreAboutYourBodyWeekDescriptionTextview;
    ScrollView mYouContainer;
    Boolean isScrollToBottom = false;
    Boolean lastPosition = false;
    LinearLayout addWeightButtonLinearLayout;
    LinearLayout weightDescriptionLinearLayout;
    private Button showWeightButton;
    private Button showBellyButton;
    private Button mAddNewTestButton;
    private Button addWeightButton;
    private Button mEditWeightButton;
    private Button mDeleteWeightButton;
    /**
     * The single Realm for this fragment: opened in onCreate and closed in onDestroy. Every query,
     * live result and managed object kept in these fields belongs to it and is usable only between
     * those two calls.
     */
    Realm realm;
    private Welvania service;
    private SessionManager sm;
    RealmResults<Tip> tips;
    private int page;
    private String title;
    private OnFragmentInteractionListener mListener;
    private View view;
    int currentweek = 1;
    /**
     * Weight last tapped on the chart; the edit and delete buttons act on it, and both set it back
     * to null after writing.
     */
    UserWeight currentlySelectedWeight = null;
    String currentChart = CHART_TYPE_WEIGHT;
    /**
     * Start-of-day date parsed in the add-weight save handler, kept in a field so the confirmation
     * dialog's Edit button, which runs later, can read it.
     */
    Date date = null;
    // Tip section
    private int tipCurrentPosition;
    /**
     * Set by setUserVisibleHint, and isStarted by onStart and onStop; content is rebuilt on a
     * visibility change only while both are true.
     */
    private boolean isVisible;
    private boolean isStarted;
    private TipPageAdapter tipPageAdapter;
    private LinearLayout tipContainerLayout;
    /**
     * Index of the one test group kept expanded; starts at the first group.
     */
    int currentGroupPosition = 0;
    private String mFilterTag = "YOUCYCLE";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public YouFragment() {
        // Required empty public constructor
    }

    /**
     * Stores page and title in the argument bundle, so the framework keeps them when it recreates
     * the fragment, and onCreate reads them back.
     */
    public static YouFragment newInstance(int page, String title) {
        YouFragment fragment = new YouFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, page);
        args.putString(ARG_PARAM2, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getInt(ARG_PARAM1, 0);
            title = getArguments().getString(ARG_PARAM2);
        }
        // Without arguments, page stays 0 and title stays null. The Realm opened here is the one
        // closed in onDestroy.
        realm = Realm.getDefaultInstance();

    }


    /**
     * Inflates the layout, registers the preference listener and loads resources, then builds the
     * test list and scroll tracking; the returned view is the one every other method looks
     * children up in.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_you, container, false);

        Log.i(mFilterTag + "onCreate");
        // The host must be a BaseUIActivity, or this cast throws ClassCastException; later code
        // relies on its week position, notification flag and analytics tracker.
        activity = (BaseUIActivity) getActivity();
        activity.getMixpanel().track("YOU_SCREEN_VIEW_LAUNCHED");
        sm = SessionManager.getInstance(getActivity());
        SharedPreferences sharedPreferences = sm.getSharedPreference();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        service = new RestClient().getApiService();
        myBodyTextArray = getResources().obtainTypedArray(R.array.my_body_text);
        myPartnerBodyTextArray = getResources().obtainTypedArray(R.array.my_body_text_partner);
        // Both calls look their children up in view, so they can only run after the inflate above.
        initializeViews();
        tipInitialize();
        // Expandable list of the user's tests

        expandableListView = (NonScrollingExpandableListView) view.findViewById(R.id.expandableListView);

        // Lists only tests not flagged deleted, newest local update first.
        RealmQuery<UserTest> userTestRealmQuery = realm.where(UserTest.class)
                .equalTo("isDeleted", false);

        userTests = userTestRealmQuery.findAllSorted(
                "localUpdatedDate", Sort.DESCENDING);
        // Tests without results are marked as deleted
        for (UserTest userTest : userTests) {
            // A test with no results is soft-deleted rather than removed: it is flagged deleted
            // and dirty with a fresh local update time, each in its own write transaction.
            if (userTest.getResults().size() == 0) {
                realm.beginTransaction();
                userTest.setDirty(true);
                userTest.setDeleted(true);
                userTest.setLocalUpdatedDate(new Date());
                realm.commitTransaction();
            }
        }
        // Queried again after the cleanup so the adapter receives results built after those
        // writes, leaving out the tests just flagged.
        userTests = userTestRealmQuery.findAllSorted(
                "localUpdatedDate", Sort.DESCENDING);

        expandableListAdapter = new CustomExpandableListAdapter(getActivity(), userTests);
        // The results are live; on any Realm change to the matching tests the adapter is told to
        // redraw, keeping the list in step with writes made elsewhere.
        userTests.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<UserTest>>() {
            @Override
            public void onChange(RealmResults<UserTest> userTests, OrderedCollectionChangeSet changeSet) {
                expandableListAdapter.notifyDataSetChanged();
            }
        });

        expandableListView.setAdapter(expandableListAdapter);

        // Group 0 is expanded only when at least one test exists.
        if (userTests.size() > 0) {
            expandableListView.expandGroup(currentGroupPosition);
        }

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding another group collapses the previous one
                // and records the new index. Re-expanding the current group changes nothing.
                if (currentGroupPosition != groupPosition) {
                    expandableListView.collapseGroup(currentGroupPosition);
                    currentGroupPosition = groupPosition;
                }

            }
        });


        mYouContainer = (ScrollView) view.findViewById(R.id.you_container_scrollview);
        mYouContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Bottom is reached when the content's bottom edge fits inside the visible window.
                // Example: with content bottom 2000 and view height 800, a scroll of 1200 gives
                // 2000 <= 2000 and reports true, while 1100 reports false. A value is sent on
                // every scroll change, not only when it flips.
                if (mYouContainer.getChildAt(0).getBottom()
                        <= (mYouContainer.getHeight() + mYouContainer.getScrollY())) {
                    mListener.onYouBottomReached(true);
                } else {
                    mListener.onYouBottomReached(false);
                }
            }
        });

        return view;

    }

    /**
     * Shows or hides the tip area by user type, loads the matching tip and installs the page
     * listener. It runs from onCreateView, onStart, onResume and both event handlers, and each
     * call issues a new query with its own change listener.
     */
    public void tipInitialize() {
        tipContainerLayout = (LinearLayout) view.findViewById(R.id.tip_container_layout);
        mPager = (ViewPager) view.findViewById(R.id.tip_view_pager);

        // Only users of the expecting type get tips; for everyone else the container is hidden.
        if (getCurrentUser().getType().equals(User.TYPE_EXPECTING)) {
            tipContainerLayout.setVisibility(View.VISIBLE);
            // Selects tips whose day equals 280 minus the user's days left; for example, 100 days
            // left selects day 180. Only the first match is loaded into the pager.
            RealmResults<Tip> tips = realm.where(Tip.class)
                    .equalTo("day", 280 - WelvaniaUtils.getDaysLeft(getCurrentUser()))
                    .findAllSorted("day", Sort.ASCENDING);
            android.util.Log.i("TIP RESULTS", tips.toString());
            if (tips.size() > 0) {
                loadTip(tips.get(0));
            } else {
                tipContainerLayout.setVisibility(View.GONE);
            }
            // Later inserts or changes to the matching tips reload the first tip; when the results
            // become empty the pager keeps what it already shows.
            tips.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<Tip>>() {
                @Override
                public void onChange(RealmResults<Tip> tips, @Nullable OrderedCollectionChangeSet changeSet) {
                    Log.i("reloading tips as " + changeSet.getInsertions().length + " rows inserted.");
                    Log.i("reloading tips as " + changeSet.getChanges().length + " rows changed.");
                    if (tips.size() > 0) {
                        loadTip(tips.get(0));
                    }
                }
            });
        } else {
            tipContainerLayout.setVisibility(View.GONE);
        }


        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                android.util.Log.i("TIPSCROLLED", String.valueOf(position));
            }

            @Override
            public void onPageSelected(int position) {
                android.util.Log.i("TIPSELECTED", String.valueOf(position));
                // Selecting the last page posts a TipObserveEvent on the default EventBus; with
                // three pages that happens at position 2.
                if ((position + 1) == tipPageAdapter.getCount()) {
                    EventBus.getDefault().post(new TipObserveEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds a fresh adapter for the given tip and rebinds the dot indicator to the pager, so each
     * call replaces the pages shown.
     */
    public void loadTip(Tip tip) {
        tipPageAdapter = new TipPageAdapter(tip, getLayoutInflater(), getActivity());

        mPager.setAdapter(tipPageAdapter);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
    }

    /**
     * Rebinds every view, click listener and chart setting from scratch, running setContent first
     * and drawing the weight chart last. It is called from onCreateView, onStart, onResume,
     * visibility changes and profile updates, so each step here must tolerate being repeated.
     */
    public void initializeViews() {
        setContent();
        mMoreAboutYourBodyWeekDescriptionTextview = (TextView) view.findViewById(R.id.more_about_your_body_week_description_textview);
        mMoreAboutYourBodyWeekDescriptionTextview.setOnClickListener(this);
        mShowAllDiscomfortsTextview = (TextView) view.findViewById(R.id.show_all_discomforts_textview);
        mShowAllDiscomfortsTextview.setOnClickListener(this);
        mAddNewTestButton = (Button) view.findViewById(R.id.add_new_test_button);
        mAddNewTestButton.setOnClickListener(this);
        addWeightButton = (Button) view.findViewById(R.id.add_weight_button);
        addWeightButton.setOnClickListener(this);
        mWeekTitleTextview = (TextView) view.findViewById(R.id.week_detail_textview);
        // The week title is the activity's zero-based position plus one, so position 0 shows week
        // 1; unlike setContent, this ignores the notification flag.
        mWeekTitleTextview.setText(getResources().getString(R.string.week_v2) + (activity.getCurrentPosition() + 1));
        mTrackedWeightDetailTextview = (TextView) view.findViewById(R.id.tracked_weight_detail_textview);
        weightDescriptionLinearLayout = (LinearLayout) view.findViewById(R.id.weight_description_linear_layout);
        addWeightButtonLinearLayout = (LinearLayout) view.findViewById(R.id.add_weight_button_layout);
        mTrackedWeightDateDetailTextview = (TextView) view.findViewById(R.id.weight_date_detail_textview);
        mTrackedWeightTimeDetailTextview = (TextView) view.findViewById(R.id.weight_time_detail_textview);
        mDeleteWeightButton = (Button) view.findViewById(R.id.delete_weight_button);
        mDeleteWeightButton.setOnClickListener(this);
        mEditWeightButton = (Button) view.findViewById(R.id.edit_weight_button);
        mEditWeightButton.setOnClickListener(this);


        chart = (CustomScatterChart) view.findViewById(R.id.chart);
        chart.setOnChartValueSelectedListener(this);

        YAxis leftAxis = chart.getAxisLeft();
        XAxis xAxis = chart.getXAxis();

        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);

        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);


        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.animateY(1000, Easing.EasingOption.EaseOutCubic);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setMinimumHeight(500);

        chart.getAxisRight().setEnabled(false);

        chart.setDragEnabled(true);
        chart.setOnChartValueSelectedListener(this);
        // Disabling line for average weight
        leftAxis.removeAllLimitLines();

        Legend l = chart.getLegend();
        l.setEnabled(false);

        // Every setup ends on the weight chart; currentChart is neither read nor reset here.
        showWeightsChart();
    }

    /**
     * Fills the week-dependent parts of the screen: two discomfort rows from a per-week string
     * array, the body-week title, and the body or partner description picked by user type.
     */
    public void setContent() {

        int currentPosition;

        // Opened from a notification, the week comes from the user's due date; otherwise it is the
        // activity's position plus one.
        if (activity.isFromNotificationFlag() == true) {
            currentPosition = WelvaniaUtils.calculateWeekFromDueDate(getCurrentUser().getDueDate());
        } else {
            currentPosition = activity.getCurrentPosition() + 1;

        }


        Log.i("currentWEEK :: " + currentweek);
        // For week 12 the resource name is common_discomfort_arraylist_12. If no array has that
        // name, getIdentifier returns 0 and getStringArray then throws
        // Resources.NotFoundException.
        String step_id = String.format("common_discomfort_arraylist_%1$s", currentPosition);

        int res = getResources().getIdentifier(step_id, "array", getActivity().getPackageName());

        commonDiscomfortListArray = getActivity().getResources().getStringArray(res);


        Log.i("commonDiscomfortListArray :: " + commonDiscomfortListArray.length);

        ViewGroup containerView = (ViewGroup) view.findViewById(R.id.common_discomforts_list_container);
        // Old rows are removed first because this method runs many times and would otherwise stack
        // duplicate rows.
        containerView.removeAllViews();


        // Stops after indexes 0 and 1, so at most two rows are inflated whatever the array length.
        for (int i = 0; i < commonDiscomfortListArray.length; i++) {
            // Only showing two discomforts
            if (i > 1) break;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View convertView = inflater.inflate(R.layout.custom_row_common_discomfort_v2, containerView, false);

            TextView textViewCommonDiscomforts = (TextView) convertView.findViewById(R.id.textView_common_discomforts_v2);


            final int position = i;
            textViewCommonDiscomforts.setText(commonDiscomfortListArray[i]);


            containerView.addView(convertView);

            // Opens the summary for this row, passing the field currentweek and the captured row
            // index. Each click pops the top back-stack entry, then replaces the base frame and
            // pushes the new transaction so Back returns to the previous screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentManager fragmentManager = getFragmentManager();

                    CommonDiscomfortsSummaryFragmentV2 commonDiscomfortsSummaryFragmentV2 = CommonDiscomfortsSummaryFragmentV2.getInstance(currentweek, position);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    //Load Animations
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                    // Popping back the static screen


                    fragmentManager.popBackStack();

                    fragmentTransaction.replace(R.id.frame_base_ui, commonDiscomfortsSummaryFragmentV2);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();


                }
            });
        }
        mYourBodyWeekTitleTextview = (TextView) view.findViewById(R.id.your_body_week_title_textview);
        // Past week 40 the title shows one week less, so position 41 is titled week 40. Every
        // flavor other than generic gets the Chinese-text title.
        if (currentPosition > 40) {
            String yourBodyWeekTitle;
            if (!BuildConfig.FLAVOR.equals("generic")) {
                yourBodyWeekTitle = "第" + String.valueOf(currentPosition - 1) + "周身体情况";
            } else {
                yourBodyWeekTitle = "Your body week " + String.valueOf(currentPosition - 1);
            }
            mYourBodyWeekTitleTextview.setText(yourBodyWeekTitle);
        } else {
            String yourBodyWeekTitle;
            if (!BuildConfig.FLAVOR.equals("generic")) {
                yourBodyWeekTitle = "第" + String.valueOf(currentPosition) + "周身体情况";
            } else {
                yourBodyWeekTitle = "Your body week " + String.valueOf(currentPosition);
            }
            mYourBodyWeekTitleTextview.setText(yourBodyWeekTitle);
        }
        Log.i("CurrentPost" + currentPosition);

        mYourBodyWeekDescriptionTextview = (TextView) view.findViewById(R.id.your_body_week_description_textview);

        // Both text arrays are indexed by week minus one, so week 1 reads index 0; expecting users
        // see the body text and other users see the partner text.
        String mBodyWeekDescriptionString = myBodyTextArray.getString(currentPosition - 1);
        String mPartnerWeekDescriptionString = myPartnerBodyTextArray.getString(currentPosition - 1);
        if (getCurrentUser().getType().equals(User.TYPE_EXPECTING)) {
            mYourBodyWeekDescriptionTextview.setText(mBodyWeekDescriptionString);
        } else {
            mYourBodyWeekDescriptionTextview.setText(mPartnerWeekDescriptionString);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;
        // isStarted keeps this from touching views when the hint arrives before onStart, as it can
        // while a pager is still setting the fragment up.
        if (isVisible && isStarted) {
            setContent();
            initializeViews();
        }

    }

    /**
     * Reads the user from the session singleton on each call; the fragment caches no user.
     */
    private User getCurrentUser() {
        return SessionManager.getInstance(getActivity()).getUser();
    }


    /**
     * Records which chart is current and draws it; the belly chart re-queries sizes while the
     * weight chart reuses its cached live results.
     */
    void switchChart(String chartType) {
        if (chartType.equals(CHART_TYPE_BELLY)) {
            currentChart = CHART_TYPE_BELLY;
            showbellySizeChart();
        }

        if (chartType.equals(CHART_TYPE_WEIGHT)) {
            currentChart = CHART_TYPE_WEIGHT;
            showWeightsChart();
        }
    }


    /**
     * Created lazily by showWeightsChart: live, non-deleted weights in ascending date order, with
     * one change listener attached when the results are created.
     */
    RealmResults<UserWeight> weights;

    void showWeightsChart() {
        if (weights == null) {
            RealmQuery<UserWeight> userWeightRealmQuery = realm.where(UserWeight.class)
                    .equalTo("isDeleted", false);
            weights = userWeightRealmQuery.findAllSorted(
                    "date", Sort.ASCENDING);
            // Any write to weights, including inserts, edits and soft deletes from the dialogs,
            // triggers a redraw through this listener.
            weights.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<UserWeight>>() {
                @Override
                public void onChange(RealmResults<UserWeight> userWeights, OrderedCollectionChangeSet changeSet) {
                    loadWeightsChart();
                }
            });
        }

        loadWeightsChart();

    }

    /**
     * Rebuilds the weight chart from the cached results: one entry per weight, one x label per
     * distinct day, and axis bounds padded around the observed range.
     */
    void loadWeightsChart() {


        // Resets zoom and pan before new data is set.
        chart.fitScreen();
        chart.getAxisLeft().setDrawLimitLinesBehindData(true);
        chart.setLogEnabled(true);
        chart.setNoDataTitle(getActivity().getResources().getString(R.string.no_measurements_added));
        chart.setNoDataDescription1(getActivity().getResources().getString(R.string.keep_track_of_your_progress));
        chart.setNoDataDescription2(getActivity().getResources().getString(R.string.add_data_to_the_curve));

        ArrayList<Entry> weightsEntry = new ArrayList<>();

        ArrayList<String> xVals = new ArrayList<String>();
        SimpleDateFormat formatter;
        SimpleDateFormat label_formatter;

        // Both flavors key days as yyyy-MM-dd; only the label differs, using the default locale
        // for generic and zh-CN with a day suffix otherwise.
        if (BuildConfig.FLAVOR.equals("generic")) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            label_formatter = new SimpleDateFormat("MMM-dd");

        } else {
            Locale chinaLocale = new Locale("zh", "CN");
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            label_formatter = new SimpleDateFormat("MMMdd日", chinaLocale);
        }
        String lastKey = "";
        // min starts at 1000 and max at 0 as scan seeds. With no weights, min stays 1000, so the
        // axis minimum becomes 950 and no maximum is set.
        float min = 1000, max = 0;


        Log.i("Total weights :: " + weights.size());

        for (int i = 0; i < weights.size(); i++) {
            UserWeight item = weights.get(i);
            Log.i("processing weight :: " + item.getWeight());
            String key = formatter.format(item.getDate()); // date as key
            String label = label_formatter.format(item.getDate());

            // A label is added only when the day differs from the previous weight's day, so two
            // weights on one day add a single label. Each entry still takes its loop index i as x
            // and carries the UserWeight as data for tap handling.
            if (!lastKey.equals(key))
                xVals.add(label);
            lastKey = key;
            if (item.getWeight() < min)
                min = item.getWeight();
            if (item.getWeight() > max)
                max = item.getWeight();

            weightsEntry.add(new Entry(item.getWeight(), i, item));

        }
        if (min > 0) {
            // The axis runs from 5 percent below the lowest weight to 5 percent above the highest,
            // rounded to whole numbers, with the minimum floored at 0. Example: weights 61 and 70
            // give 61 - 3.05 = 57.95, rounded to 58, and 70 + 3.5 = 73.5, rounded to 74.
            chart.getAxisLeft().setAxisMinValue((float) Math.round(Math.max(min - (min * 5 / 100), 0)));
            chart.getAxisLeft().setStartAtZero(false);
        }
        if (max > 0) {
            chart.getAxisLeft().setAxisMaxValue((float) Math.round(max + (max * 5 / 100)));

        }


        updateChart(weightsEntry, xVals);


    }

    /**
     * Queried fresh on every call and not observed, so belly-size writes appear only when this
     * runs again.
     */
    void showbellySizeChart() {

        RealmQuery<BellySize> bellySizeQuery = realm.where(BellySize.class)
                .equalTo("isDeleted", false);
        bellySizes = bellySizeQuery.findAllSorted(
                "date", Sort.ASCENDING);
        chart.fitScreen();


        ArrayList<Entry> bellySizeEntries = new ArrayList<Entry>();

        ArrayList<String> xVals = new ArrayList<String>();
        SimpleDateFormat formatter;
        SimpleDateFormat label_formatter;

        if (BuildConfig.FLAVOR.equals("generic")) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            label_formatter = new SimpleDateFormat("MMM-dd");

        } else {
            Locale chinaLocale = new Locale("zh", "CN");
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            label_formatter = new SimpleDateFormat("MMMdd日", chinaLocale);
        }
        String lastKey = "";
        float min = 1000, max = 0;

        for (int i = 0; i < bellySizes.size(); i++) {
            BellySize item = bellySizes.get(i);

            String key = formatter.format(item.getDate()); // date as key
            String label = label_formatter.format(item.getDate());
            if (!lastKey.equals(key))
                xVals.add(label);
            lastKey = key;
            if (item.getSize() < min)
                min = item.getSize();
            if (item.getSize() > max)
                max = item.getSize();

            bellySizeEntries.add(new Entry(item.getSize(), i, item));

        }
        // The belly axis pads by a fixed 5 units, unrounded: sizes 80 to 95 give an axis from 75
        // to 100.
        if (min > 0) {
            chart.getAxisLeft().setAxisMinValue(min - 5);
            chart.getAxisLeft().setStartAtZero(false);
        }
        if (max > 0) {
            chart.getAxisLeft().setAxisMaxValue(max + 5);

        }


        updateChart(bellySizeEntries, xVals);

    }


    /**
     * Wraps the entries in one circle-shaped scatter set without value labels and replaces the
     * chart's data with it.
     */
    private void updateChart(ArrayList<Entry> entries, ArrayList<String> xVals) {

        Log.i("data to plot :; " + entries.size());
        Log.i("x values :: " + xVals.size());

        ScatterDataSet ds = new ScatterDataSet(entries, "DS 1");
        ds.setDrawValues(false);
        ds.setColor(getResources().getColor(R.color.color_v2_kick_dots));
        ds.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        ds.setScatterShapeSize(10f);

        ArrayList<ScatterDataSet> sets = new ArrayList<ScatterDataSet>();
        sets.add(ds);

        ScatterData data = new ScatterData(xVals, sets);
        chart.setData(data);

        chart.invalidate();
        // At most six x labels are visible at once; dragging reaches the rest.
        chart.setVisibleXRangeMaximum(6);
        // Moving view to latest added value
        int lastPosition = data.getXValCount() > 6 ? data.getXValCount() - 6 : data.getXValCount();
        // Scrolls so the newest labels are in view: with 10 labels it moves to x 4, showing labels
        // 4 to 9; with 6 or fewer it moves to the label count itself.
        chart.moveViewToX(lastPosition);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_test_button:
                activity.getMixpanel().track("ADD_NEW_TEST_EVENT");
                FragmentManager fM = getFragmentManager();
                TestListFragmentV2 testListFragmentV2 = new TestListFragmentV2();
                FragmentTransaction mFragmentTransaction = fM.beginTransaction();
                // Pops the top back-stack entry before pushing the test list, so when an entry
                // exists the back-stack depth stays the same.
                fM.popBackStack();
                mFragmentTransaction.replace(R.id.frame_base_ui, testListFragmentV2);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
                break;
            case R.id.add_weight_button:
                activity.getMixpanel().track("ADD_WEIGHT_EVENT");
                final WeightForm form = new WeightForm(getActivity());
                form.setOnSaveClickListener(new WeightForm.OnSaveClickListener() {
                    @Override
                    public void onSave(DialogInterface dialog) {
                        dialog.dismiss();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The form's date string becomes a start-of-day date and a whole-day
                        // range; for day D the range runs from D 00:00:00 to D 23:59:59. Parse
                        // failures are printed, not rethrown.
                        String dateInString = form.getDate() + " 00:00:00";
                        String fromDate = form.getDate() + " 00:00:00";
                        String toDate = form.getDate() + " 23:59:59";
                        Date fromDateObject = null;
                        Date toDateObject = null;
                        try {
                            date = formatter.parse(dateInString);
                            fromDateObject = formatter.parse(fromDate);
                            toDateObject = formatter.parse(toDate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Checking whether any weight is already present in this date range
                        RealmQuery<UserWeight> weightQuery = realm.where(UserWeight.class);
                        // Finds live weights already logged on the chosen day.
                        weightQuery.beginGroup();
                        weightQuery.equalTo("isDeleted", false);
                        weightQuery.between("date", fromDateObject, toDateObject);
                        weightQuery.endGroup();

                        final RealmResults<UserWeight> existingWeights = weightQuery.findAllSorted("date", Sort.ASCENDING);
                        Log.i("Existing weight :: " + existingWeights.size());

                        // Keeps one weight per day: if the day already has a live weight, the user
                        // confirms before the old ones are replaced. With no match the new weight
                        // is inserted directly.
                        if (existingWeights.size() > 0) {

                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View layout = inflater.inflate(R.layout.layout_update_dialog,
                                    (ViewGroup) view.findViewById(R.id.container), false);

                            TextView text = (TextView) layout.findViewById(R.id.update_text);
                            text.setText(getResources().getString(R.string.are_you_sure_you_want_to_do));
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setView(layout);
                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setPositiveButton(getString(R.string.edit), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                    // Flags every same-day weight deleted in one transaction
                                    // before the insert, so the redraw shows only the new value
                                    // for that day.
                                    realm.beginTransaction();
                                    for (UserWeight userWeight : existingWeights) {
                                        userWeight.setDirty(true);
                                        userWeight.setDeleted(true);
                                        userWeight.setLocalUpdatedDate(new Date());

                                    }
                                    realm.commitTransaction();
                                    insertWeight(date, Float.valueOf(form.getWeight()));
                                }
                            });

                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                }
                            });


                            AlertDialog weightAlert = builder.create();
                            weightAlert.show();

                            // The dialog's buttons exist only after show(), so recoloring must
                            // come after it.
                            weightAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));
                            weightAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));

                        } else {
                            insertWeight(date, Float.valueOf(form.getWeight()));
                        }


                    }
                });
                form.showForm();
                break;
            case R.id.delete_weight_button:
                activity.getMixpanel().track("WEIGHT_DELETE_EVENT");
                RealmQuery<UserWeight> weightQuery = realm.where(UserWeight.class);
                weightQuery.beginGroup();
                weightQuery.equalTo("isDeleted", false);
                weightQuery.endGroup();
                final RealmResults<UserWeight> existingWeights = weightQuery.findAllSorted("date", Sort.ASCENDING);


                AlertDialog.Builder deleteMovementsBuilder = new AlertDialog.Builder(activity);
                deleteMovementsBuilder.setTitle(getResources().getString(R.string.are_you_sure_want_to_delete));

                deleteMovementsBuilder.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On OK the selected weight is flagged deleted and dirty, the
                                // selection is cleared and the detail panel hidden; the weights
                                // listener then redraws without it.
                                dialog.dismiss();
                                realm.beginTransaction();

                                for (UserWeight weight : existingWeights) {

                                    currentlySelectedWeight.setDirty(true);
                                    currentlySelectedWeight.setDeleted(true);
                                    currentlySelectedWeight.setLocalUpdatedDate(new Date());


                                }
                                realm.commitTransaction();
                                currentlySelectedWeight = null;
                                weightDescriptionLinearLayout.setVisibility(View.GONE);


                            }
                        }
                );
                deleteMovementsBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                deleteMovementsBuilder.create().show();
                break;
            case R.id.edit_weight_button:
                activity.getMixpanel().track("WEIGHT_EDIT_EVENT");
                final WeightForm editWeightForm = new WeightForm(getActivity());
                // The form is shown first, then filled with the selected weight's day and value.
                // The date is formatted without a time, so saving moves the weight to midnight of
                // the chosen day.
                editWeightForm.showForm();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                editWeightForm.setDate(dateFormat.format(currentlySelectedWeight.getDate()));
                editWeightForm.setWeight(currentlySelectedWeight.getWeight());
                editWeightForm.setPositiveButtonText(getResources().getString(R.string.set_positive_button_text));
                editWeightForm.setOnSaveClickListener(new WeightForm.OnSaveClickListener() {
                    @Override
                    public void onSave(DialogInterface dialog) {
                        dialog.dismiss();
                        String dateInString = editWeightForm.getDate();
                        Date date = null;
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            date = formatter.parse(dateInString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Updates the selected record in place, keeping its local id, and clears
                        // its deleted flag; the panel is then hidden and the chart redrawn.
                        realm.beginTransaction();
                        currentlySelectedWeight.setDate(date);
                        currentlySelectedWeight.setWeight(Float.parseFloat(editWeightForm.getWeight()));
                        currentlySelectedWeight.setDirty(true);
                        currentlySelectedWeight.setLocalUpdatedDate(new Date());
                        currentlySelectedWeight.setDeleted(false);
                        realm.commitTransaction();
                        weightDescriptionLinearLayout.setVisibility(View.GONE);
                        currentlySelectedWeight = null;
                        showWeightsChart();

                    }
                });
                break;
            case R.id.more_about_your_body_week_description_textview:


                // Expands a description of at most MAX_LINES lines to unlimited lines with an up
                // arrow; otherwise clamps it back to MAX_LINES with a down arrow. Both branches
                // track the same event.
                if (mYourBodyWeekDescriptionTextview.getLineCount() <= MAX_LINES) {
                    mYourBodyWeekDescriptionTextview.setMaxLines(Integer.MAX_VALUE);
                    mMoreAboutYourBodyWeekDescriptionTextview.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_keyboard_arrow_up_black_24dp, 0);

                    activity.getMixpanel().track("MORE_ABOUT_YOUR_BODY_EVENT");
                } else {
                    mYourBodyWeekDescriptionTextview.setMaxLines(MAX_LINES);
                    mMoreAboutYourBodyWeekDescriptionTextview.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_keyboard_arrow_down_black_24dp, 0);

                    activity.getMixpanel().track("MORE_ABOUT_YOUR_BODY_EVENT");
                }
                break;
            case R.id.show_all_discomforts_textview:
                activity.getMixpanel().track("ALL_DISCOMFORTS_EVENT");
                FragmentManager fragmentManager = getFragmentManager();

                AllCommonDiscomfortsFragment allCommonDiscomfortsFragment = new AllCommonDiscomfortsFragment();


                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                //Load Animations
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);

                fragmentTransaction.replace(R.id.frame_base_ui, allCommonDiscomfortsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            default:
                break;
        }

    }

    /**
     * Creates a weight with a fresh UUID as local id, flagged dirty and not deleted, saves it in
     * one transaction, then redraws. Every write in this class sets the dirty flag and local
     * update time together, and none removes objects. Callers parse the value with Float.valueOf,
     * so "62.5" arrives as 62.5f, while non-numeric text throws NumberFormatException before this
     * runs.
     */
    void insertWeight(Date date, float weight) {

        realm.beginTransaction();
        UserWeight userWeight = new UserWeight();
        userWeight.setWeight(weight);
        userWeight.setDate(date);
        userWeight.setLocalId(WelvaniaUtils.getUUID());
        userWeight.setDirty(true);
        userWeight.setDeleted(false);
        userWeight.setLocalUpdatedDate(new Date());
        realm.copyToRealmOrUpdate(userWeight);
        realm.commitTransaction();
        showWeightsChart();
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws a RuntimeException
        // naming the context; the scroll listener reports the bottom state through it.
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
        // Cleared on detach so the fragment holds no reference to the old host.
        mListener = null;
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

        weightDescriptionLinearLayout.setVisibility(View.VISIBLE);
        activity.getMixpanel().track("WEIGHT_DETAIL_EVENT");

        // The tapped entry's data object becomes the weight shown in the detail panel and acted on
        // by edit and delete. Non-generic flavors format the date with the Chinese locale, while
        // the time format uses the default locale in both branches.
        currentlySelectedWeight = (UserWeight) entry.getData();
        mTrackedWeightDetailTextview.setText(String.valueOf(currentlySelectedWeight.getWeight()));
        android.util.Log.i("WeightValue", String.valueOf(currentlySelectedWeight.getWeight()));

        SimpleDateFormat chineseDateFormat;
        SimpleDateFormat chineseTimeFormat;
        SimpleDateFormat americanDateFormat;
        SimpleDateFormat americanTimeFormat;
        if (!BuildConfig.FLAVOR.equals("generic")) {

            chineseDateFormat = new SimpleDateFormat("MMM dd", Locale.CHINESE);
            chineseTimeFormat = new SimpleDateFormat("hh:mm a");
            mTrackedWeightDateDetailTextview.setText(getResources().getString(R.string.date_text_v2) + chineseDateFormat.format(currentlySelectedWeight.getDate()));
            mTrackedWeightTimeDetailTextview.setText(getResources().getString(R.string.time_text_v2) + chineseTimeFormat.format(currentlySelectedWeight.getDate()));
        } else {

            americanDateFormat = new SimpleDateFormat("MMM dd");
            americanTimeFormat = new SimpleDateFormat("hh:mm a");
            mTrackedWeightDateDetailTextview.setText(getResources().getString(R.string.date_text_v2) + americanDateFormat.format(currentlySelectedWeight.getDate()));
            mTrackedWeightTimeDetailTextview.setText(getResources().getString(R.string.time_text_v2) + americanTimeFormat.format(currentlySelectedWeight.getDate()));

        }
    }

    @Override
    public void onNothingSelected() {
        // Hides the detail panel; currentlySelectedWeight keeps its value.
        weightDescriptionLinearLayout.setVisibility(View.GONE);
    }


    @Override
    public void onStart() {
        Log.i(mFilterTag + "onStart");
        super.onStart();
        // Marks the fragment started and rebuilds content and tips before subscribing to events;
        // the visibility check only gates the extra setContent call.
        isStarted = true;
        if (isVisible == true) {
            setContent();
        }
        initializeViews();
        tipInitialize();
        // EventBus rejects registering the same subscriber twice, so this must stay paired with
        // the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        Log.i(mFilterTag + "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {

        Log.i(mFilterTag + "onStop");
        // Unsubscribes before stopping, so tip-sync and profile events are not handled while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onDestroy() {
        Log.i(mFilterTag + "onDestroy");
        super.onDestroy();
        // Closes the Realm opened in onCreate; live results and managed objects held in fields are
        // invalid afterward.
        realm.close();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onResume() {
        Log.i(mFilterTag + "onResume");

        super.onResume();
        initializeViews();
        tipInitialize();
        if (!BuildConfig.FLAVOR.equals("generic")) {
            // The MobclickAgent session is resumed only for flavors other than generic.
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int currentItem);

        /**
         * Called on every scroll change of the container: true when the content's bottom edge is
         * within the visible area, false otherwise.
         */
        void onYouBottomReached(Boolean isLastPosition);
    }


    /**
     * Delivered on the main thread because tipInitialize changes views and queries this fragment's
     * Realm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipsSync(TipSyncEvent tipSyncEvent) {

        tipInitialize();

    }

    /**
     * Uses EventBus's default posting mode, so it runs on whichever thread posted the event; it
     * rebuilds views and tips so they reflect the updated profile.
     */
    @Subscribe
    public void onProfileUpdated(ProfileUpdatedEvent profileUpdatedEvent) {
        Log.i("You event subscriber");
        initializeViews();
        tipInitialize();

    }

}
