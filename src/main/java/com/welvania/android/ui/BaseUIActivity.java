/*
 * Routes the user at startup: without a session to onboarding, otherwise into a two-page pager
 * whose tabs and top buttons this class wires up. At creation it also asks the server for the
 * configuration and saves it into the session; a full login also starts a sync and
 * MessagingService. currentPosition is the clamped pregnancy week. It is set from the due date,
 * then moved by the Baby page's callbacks and by onDateSet, and the fragments read it back through
 * getCurrentPosition. The fragments share this activity's session, analytics, loading dialog and
 * two back stacks: support fragments for the overlays and framework fragments for the test
 * screens.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.umeng.analytics.MobclickAgent;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.Configuration;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.service.MessagingService;
import com.welvania.android.session.SessionManager;
import com.welvania.android.syncadapter.SyncManager;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.ui.fragments.v2.AllCommonDiscomfortsFragment;
import com.welvania.android.ui.fragments.v2.BabyFragment;
import com.welvania.android.ui.fragments.v2.CommonDiscomfortsSummaryFragmentV2;
import com.welvania.android.ui.fragments.v2.DeleteTestResultFragment;
import com.welvania.android.ui.fragments.v2.DoctorFragment;
import com.welvania.android.ui.fragments.v2.FoodDescFragment;
import com.welvania.android.ui.fragments.v2.ProfileFragmentV2;
import com.welvania.android.ui.fragments.v2.ShopFragment;
import com.welvania.android.ui.fragments.v2.TestDetailsFragmentV2;
import com.welvania.android.ui.fragments.v2.TestListFragmentV2;
import com.welvania.android.ui.fragments.v2.YouFragment;
import com.welvania.android.utils.Log;
import com.welvania.android.utils.WelvaniaUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hub after onboarding. The Baby and You pages sit in a pager; Doctor, Profile and Shop open
 * over it in frame_base_ui and leave with Back. A user with neither a full nor a temporary
 * session is sent to OnBoardActivity.
 */
public class BaseUIActivity extends AppCompatActivity implements View.OnClickListener,
        BabyFragment.OnFragmentInteractionListener, YouFragment.OnFragmentInteractionListener,
        ProfileFragmentV2.OnFragmentInteractionListener, DoctorFragment.OnFragmentInteractionListener,
        TestListFragmentV2.OnUserTestAddedListener, TestListFragmentV2.OnFragmentInteractionListener,
        CommonDiscomfortsSummaryFragmentV2.OnFragmentInteractionListener,
        AllCommonDiscomfortsFragment.OnFragmentInteractionListener,
        FoodDescFragment.OnFragmentInteractionListener,
        TestDetailsFragmentV2.OnFragmentInteractionListener,
        DeleteTestResultFragment.OnFragmentInteractionListener {

    /**
     * Pager pages. The Baby page is first, so the hub opens on it.
     */
    private static final int PAGE_BABY = 0;
    /**
     * HubPagerAdapter treats every position other than PAGE_BABY as this page.
     */
    private static final int PAGE_YOU = 1;
    /**
     * Boolean intent extra; when it is true, the hub opens on the You page instead of the Baby
     * page.
     */
    private static final String KEY_TIP_NOTIFICATION = "tip_notification_key";
    /**
     * Upper clamp for the week position, giving 41 pages from 0 to 40; a computed week of 43
     * becomes 40, and one of -2 becomes 0.
     */
    private static final int LAST_WEEK_POSITION = 40;

    private SessionManager sm;
    private ViewPager mViewPager;
    private View mDoctorButton;
    /**
     * The dialog being shown and whether it is up; the flag alone decides whether
     * showLoadingDialog and closeLoadingDialog act.
     */
    private ProgressDialogFragment dialog;
    private boolean isProgressDialogVisible;
    /**
     * Zero-based pregnancy-week page of the Baby pager, 0 to 40. It starts at the user's current
     * week and follows the page callbacks.
     */
    private int currentPosition;
    /**
     * Re-read from every incoming intent; fragments can ask for it through isFromNotificationFlag.
     */
    private boolean fromNotificationFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sm = SessionManager.getInstance(this);
        // Without any session there is nothing to show here, so the user starts over at the
        // launcher screen.
        if (!sm.isLoggedIn() && !sm.isTemporarilyLoggedIn()) {
            Intent intent = new Intent(this, OnBoardActivity.class);
            // CLEAR_TOP closes any activities above an existing OnBoardActivity in its task, so
            // the user lands on onboarding without those screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Stops here because the rest of onCreate reads the session user and builds views that
            // would never be shown.
            return;
        }
        setContentView(R.layout.activity_base_ui);
        // Set before the pager gets its adapter, so its pages already find the user's week through
        // getCurrentPosition.
        currentPosition = getWeekPosition();
        // Read before the pager setup, because the page choice just below depends on the flag.
        readNotificationExtras(getIntent());

        mViewPager = (ViewPager) findViewById(R.id.base_ui_view_pager);
        mViewPager.setAdapter(new HubPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.baby_tab_textview).setOnClickListener(this);
        findViewById(R.id.you_tab_textview).setOnClickListener(this);
        findViewById(R.id.shop_button).setOnClickListener(this);
        findViewById(R.id.profile_button).setOnClickListener(this);
        mDoctorButton = findViewById(R.id.doctor_button);
        mDoctorButton.setOnClickListener(this);
        if (fromNotificationFlag) {
            // false jumps straight to the page without the scroll animation.
            mViewPager.setCurrentItem(PAGE_YOU, false);
        }

        // The server's configuration (e.g. the shop page's title and text) for SessionManager.getConfig.
        new RestClient().getApiService().getConfiguration().enqueue(new Callback<ArrayList<Configuration>>() {
            @Override
            public void onResponse(Call<ArrayList<Configuration>> call, Response<ArrayList<Configuration>> response) {
                // A response without a body, such as an error status, saves nothing, and a failure
                // only logs; either way the hub carries on.
                if (response.body() != null) {
                    sm.saveConfig(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Configuration>> call, Throwable t) {
                Log.e("Configuration not loaded: " + t.getMessage());
            }
        });

        // Sync and the MQTT connection need the server token, which only a full login has.
        if (sm.isLoggedIn()) {
            new SyncManager(this).sync();
            startService(new Intent(this, MessagingService.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent, so later reads see this notification
        // rather than the one that started the activity.
        setIntent(intent);
        readNotificationExtras(intent);
        // mViewPager is null when onCreate sent the user to onboarding before building the pager.
        if (fromNotificationFlag && mViewPager != null) {
            mViewPager.setCurrentItem(PAGE_YOU, false);
        }
    }

    /**
     * The tip notification opens the You page at the week of the due date. Any other
     * notification only names its category.
     */
    private void readNotificationExtras(Intent intent) {
        // A missing extra reads as false, so an intent without it clears the flag but does not
        // move the pager back.
        fromNotificationFlag = intent.getBooleanExtra(KEY_TIP_NOTIFICATION, false);
        String category = intent.getStringExtra(WelvaniaUtils.INTENT_DATA_NOTIFICATION_CATEGORY);
        if (category != null) {
            Log.i("Opened from a notification of category " + category);
        }
    }

    private int getWeekPosition() {
        // Only the first value of the returned offsets is used, as the week, which is then clamped
        // to 0..LAST_WEEK_POSITION.
        int week = WelvaniaUtils.calculateOffsetDaysFromDueDate(getCurrentUser())[0];
        return Math.max(0, Math.min(week, LAST_WEEK_POSITION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics run for every flavor except generic; onPause uses the same test, so the resume
        // and pause calls stay paired.
        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!BuildConfig.FLAVOR.equals("generic")) {
            MobclickAgent.onPause(this);
        }
    }

    /**
     * The test details and delete screens are framework fragments, on the framework back stack:
     * Back leaves one of them at a time. Popping later lets a screen that goes back twice in a
     * row leave two.
     */
    @Override
    public void onBackPressed() {
        // Only the framework back stack is checked here; when it is empty, the superclass's Back
        // handling pops the support stack of the overlays.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_tab_textview:
                mViewPager.setCurrentItem(PAGE_BABY);
                break;
            case R.id.you_tab_textview:
                mViewPager.setCurrentItem(PAGE_YOU);
                break;
            case R.id.doctor_button:
                // The Doctor screen grows out of the button that opened it.
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                openOverlay(DoctorFragment.newInstance(rect));
                break;
            case R.id.profile_button:
                openOverlay(ProfileFragmentV2.newInstance(null, null));
                break;
            case R.id.shop_button:
                openOverlay(ShopFragment.newInstance(null, null));
                break;
        }
    }

    private void openOverlay(Fragment fragment) {
        // Each call replaces what frame_base_ui shows and records the change on the support back
        // stack, so Back restores the previous content; opening Shop twice takes two Backs to
        // leave.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_base_ui, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Read fresh from the session on every call, so a changed due date or unit is seen at once.
     */
    public User getCurrentUser() {
        return sm.getUser();
    }

    public SessionManager getSessionManager() {
        return sm;
    }

    public MixpanelAPI getMixpanel() {
        // The cast needs the application object to be a WelvaniaAapplication.
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isFromNotificationFlag() {
        return fromNotificationFlag;
    }

    public void showLoadingDialog() {
        // A dialog that is already showing is kept, so repeated calls show only one.
        if (isProgressDialogVisible) {
            return;
        }
        isProgressDialogVisible = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A leftover dialog with the same tag is removed in the same transaction that shows the
        // new one.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    public void closeLoadingDialog() {
        // Only the first close after a show dismisses; later calls do nothing.
        if (isProgressDialogVisible) {
            // The state-loss variant still dismisses after the activity state is saved, for
            // example when a request finishes in the background.
            dialog.dismissAllowingStateLoss();
        }
        isProgressDialogVisible = false;
    }

    public void logoutUser() {
        // The session is cleared before the hub closes; no other screen is started here.
        sm.logoutUser();
        finish();
    }

    /**
     * The Baby pager settled on a week page.
     */
    @Override
    public void onFragmentInteraction(int position) {
        // The int overload of onFragmentInteraction; the Uri one below is a separate listener
        // method.
        currentPosition = position;
    }

    /**
     * The week follows onFragmentInteraction; a swipe itself changes nothing here.
     */
    @Override
    public void onViewPagerSwiped(int position) {
    }

    /**
     * At the bottom of a page the Doctor button steps aside, so it covers no content.
     */
    @Override
    public void onBabyBottomReached(Boolean onBabyBottomReached) {
        mDoctorButton.setVisibility(onBabyBottomReached ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onYouBottomReached(Boolean isLastPosition) {
        mDoctorButton.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
    }

    /**
     * A new due date moves the current week; the pages themselves refresh on ProfileUpdatedEvent.
     */
    @Override
    public void onDateSet() {
        // Same clamped calculation as in onCreate, now from the updated due date.
        currentPosition = getWeekPosition();
    }

    /**
     * The new test is stored; the test list closes and the You page shows it.
     */
    @Override
    public void onUserTestAdded(UserTest userTest) {
        // Pops only the newest support back-stack entry; the added test itself is not used here.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * The two pages of the hub: Baby, then You.
     */
    private class HubPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages are created through this activity's support fragment manager, which keeps them
         * once made, so getItem runs only for a page not built yet.
         */
        HubPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == PAGE_BABY) {
                // The position goes to the page as its argument, together with its tab title.
                return BabyFragment.newInstance(position, getString(R.string.hub_baby));
            }
            return YouFragment.newInstance(position, getString(R.string.hub_you));
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching PAGE_BABY and PAGE_YOU.
            return 2;
        }
    }
}
