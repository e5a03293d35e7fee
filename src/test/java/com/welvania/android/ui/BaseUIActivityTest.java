/*
 * Drives BaseUIActivity under Robolectric against a WelvaniaServer started for each test, signing
 * in through the real SMS registration calls before the hub is built. Each test first clears the
 * SessionManager singleton through reflection. Each test ends by stopping the server and deleting
 * the default Realm, so neither session nor stored data carries over. The main looper only moves
 * when the test moves it: idle or idleFor after each tap, and settle whenever a screen waits on
 * server replies. Hosted pages are read from the fragment manager by the pager tag that page()
 * builds, and screens opened over the pages are read from the frame_base_ui container.
 */
package com.welvania.android.ui;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.welvania.android.R;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.Welvania;
import com.welvania.android.model.User;
import com.welvania.android.service.MessagingService;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.v2.BabyFragment;
import com.welvania.android.ui.fragments.v2.DoctorFragment;
import com.welvania.android.ui.fragments.v2.ProfileFragmentV2;
import com.welvania.android.ui.fragments.v2.ShopFragment;
import com.welvania.android.ui.fragments.v2.TestListFragmentV2;
import com.welvania.android.ui.fragments.v2.YouFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.view.CustomScatterChart;
import com.welvania.server.WelvaniaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub: with a session it opens on the Baby page of the user's week and reaches each screen it
 * hosts; without one it sends the user to the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseUIActivityTest {

    /**
     * Set in forgetSession once the singleton is cleared; it is the Application handed to
     * SessionManager and the one whose shadow records started services and activities.
     */
    private Application app;

    @Before
    public void forgetSession() throws Exception {
        // Clears SessionManager's static instance so the next getInstance builds a manager for
        // this test's application instead of reusing one from an earlier test.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServerAndEmptyRealm() {
        // Ends the server that signIn started; the next test's signIn starts a new one and points
        // RestClient at it.
        WelvaniaServer.stop();
        // A hub left open keeps its pages' Realm instances of this thread, so every one is closed
        // before the store is emptied for the next test.
        Realm realm = Realm.getDefaultInstance();
        // Realm counts open instances per thread, so one close releases one reference; 100 closes
        // leave a margin above what the hub's pages and the getDefaultInstance call just made
        // could still hold.
        for (int i = 0; i < 100; i++) {
            realm.close();
        }
        // deleteRealm refuses while any instance is still open, which is why the closing loop has
        // to run first.
        Realm.deleteRealm(realm.getConfiguration());
    }

    @Test
    public void sessionOpensBabyPageOfTheWeekAndEachHostedScreen() throws Exception {
        User user = signIn("13900000002");
        // Element 0 of the offsets for the stored user is the position both the Baby page's week
        // pager and getCurrentPosition must report.
        int week = WelvaniaUtils.calculateOffsetDaysFromDueDate(SessionManager.getInstance(app).getUser())[0];

        // setup takes the hub through create, start and resume; the session stored by signIn is
        // what keeps it from finishing and opening the launcher, as noSessionGoesToOnBoardActivity
        // shows.
        ActivityController<BaseUIActivity> controller = Robolectric.buildActivity(BaseUIActivity.class).setup();
        BaseUIActivity activity = controller.get();
        // idleFor moves the looper clock forward by 200 ms, so posts made with a delay during
        // start-up run too, not just those already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));

        FragmentManager fragments = activity.getSupportFragmentManager();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.base_ui_view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(fragments, 0) instanceof BabyFragment);
        // The week pager sits inside the Baby page's own view, so it can only be found after that
        // fragment has created its view.
        ViewPager weeks = (ViewPager) page(fragments, 0).getView().findViewById(R.id.progress_meter_view_pager);
        assertEquals(week, weeks.getCurrentItem());
        assertEquals(week, activity.getCurrentPosition());
        // getNextStartedService takes the first entry of the application's started-service queue,
        // so MessagingService must be the first service the hub started.
        assertEquals(MessagingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.you_tab_textview).performClick();
        // Idling lets the page change and the visibility hint update run before the pager is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(fragments, 1) instanceof YouFragment);
        // The hint shows the pager made the You page the visible one, not just created it as an
        // offscreen neighbour.
        assertTrue(page(fragments, 1).getUserVisibleHint());

        // The hub's own sync brings today's tip; its last page stays on screen.
        settle();
        // The tip pager is read only after settle, because its pages come from the hub's sync
        // reply.
        ViewPager tipPages = (ViewPager) page(fragments, 1).getView().findViewById(R.id.tip_view_pager);
        // With three tip pages, lastTipPage is 2; the check below needs at least two pages, so
        // that moving to the last page is a real page change.
        int lastTipPage = tipPages.getAdapter().getCount() - 1;
        assertTrue(lastTipPage > 0);
        tipPages.setCurrentItem(lastTipPage);
        shadowOf(getMainLooper()).idle();
        assertEquals(lastTipPage, tipPages.getCurrentItem());

        // Each button must open its screen in the overlay frame and leave it on a single Back,
        // which open() checks.
        assertTrue(open(activity, R.id.doctor_button) instanceof DoctorFragment);
        assertTrue(open(activity, R.id.profile_button) instanceof ProfileFragmentV2);
        assertTrue(open(activity, R.id.shop_button) instanceof ShopFragment);
        // The whole lifecycle is run before teardown, which then closes whatever Realm instances
        // the pages still hold.
        controller.pause().stop().destroy();
    }

    /**
     * Leaving the hub with Back after the You page's test screens ends all of it: the hub opened
     * again from the launcher syncs the weights, and only its own page shows them.
     */
    @Test
    public void hubOpenedAgainAfterBackShowsSyncedWeightsAlone() throws Exception {
        User user = signIn("13900000003");
        // Keys address entry 0 of weight_collection; the 61f weight is the value the reopened
        // hub's chart must show after its sync.
        HashMap<String, Object> weights = new HashMap<>();
        weights.put("weight_collection[weights][0][date]", new Date());
        weights.put("weight_collection[weights][0][weight]", 61f);
        weights.put("weight_collection[weights][0][localID]", "other-device");
        // Stored on the server before any hub exists, so only a hub's sync can bring it to the
        // device.
        new RestClient().getApiService().bulkInsertWeights(user.getToken(), weights).execute();
        ActivityController<BaseUIActivity> controller = Robolectric.buildActivity(BaseUIActivity.class).setup();
        BaseUIActivity hub = controller.get();
        hub.findViewById(R.id.you_tab_textview).performClick();
        settle();
        View you = page(hub.getSupportFragmentManager(), 1).getView();
        // add_new_test_button opens TestListFragmentV2 in the overlay frame; tapping its row 0
        // brings up the result form.
        you.findViewById(R.id.add_new_test_button).performClick();
        shadowOf(getMainLooper()).idle();
        ((TestListFragmentV2) hub.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui)).getListView()
                .performItemClick(null, 0, 0);
        // The form is the latest dialog; its date and result fields are filled, then saved with
        // the positive button.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.test_result_date)).setText("2021-02-03");
        ((EditText) form.findViewById(R.id.test_result)).setText("128");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ExpandableListView tests = (ExpandableListView) you.findViewById(R.id.expandableListView);
        // getChildView with a null convertView builds a fresh row for group 0, child 0, and its
        // buttons act on the result just saved.
        View child = tests.getExpandableListAdapter().getChildView(0, 0, true, null, tests);
        child.findViewById(R.id.delete_test_result_button).performClick();
        shadowOf(getMainLooper()).idle();
        // This overlay is read through the framework FragmentManager, not the support one used for
        // the other screens.
        hub.getFragmentManager().findFragmentById(R.id.frame_base_ui).getView().findViewById(R.id.cancel_image_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(hub.getFragmentManager().findFragmentById(R.id.frame_base_ui));
        // Cancel must clear the frame without finishing the hub itself.
        assertFalse(hub.isFinishing());
        child.findViewById(R.id.add_test_result_button).performClick();
        // The Intent the add button started builds AddTestResultActivity, which is then taken
        // through its whole lifecycle with nothing entered.
        Robolectric.buildActivity(AddTestResultActivity.class, shadowOf(hub).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        // Back and a full teardown end this hub, so the next hub comes from the launcher with a
        // fresh sync.
        hub.onBackPressed();
        controller.pause().stop().destroy();

        // With the session still stored, the launcher starts the hub; that Intent is taken from
        // the application's queue of started activities.
        Robolectric.buildActivity(OnBoardActivity.class).setup();
        controller = Robolectric.buildActivity(BaseUIActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        BaseUIActivity again = controller.get();
        again.findViewById(R.id.you_tab_textview).performClick();
        settle();

        you = page(again.getSupportFragmentManager(), 1).getView();
        CustomScatterChart chart = (CustomScatterChart) you.findViewById(R.id.chart);
        // The first point of the first data set must be exactly the 61 sent to the server before
        // the first hub opened; the 0 delta allows no difference.
        assertEquals(61f, chart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);

        // The day's tip is stored now; a weight added here is pushed by the next hub's sync.
        you.findViewById(R.id.add_weight_button).performClick();
        // The date is set one day back (24 × 3600 × 1000 ms before now) and formatted yyyy-MM-dd,
        // making the new weight a second point beside the synced one.
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.test_result_date)).setText(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000)));
        ((EditText) form.findViewById(R.id.test_result)).setText("61.5");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        again.onBackPressed();
        controller.pause().stop().destroy();

        Robolectric.buildActivity(OnBoardActivity.class).setup();
        BaseUIActivity third = Robolectric.buildActivity(BaseUIActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        third.findViewById(R.id.you_tab_textview).performClick();
        settle();

        chart = (CustomScatterChart) page(third.getSupportFragmentManager(), 1).getView().findViewById(R.id.chart);
        // Two entries: the synced 61 and the 61.5 saved in the second hub, which the third hub can
        // only show if that save reached the server and came back.
        assertEquals(2, chart.getData().getDataSets().get(0).getEntryCount());
    }

    /** Registers by SMS code on a fresh local server, due in 100 days, and stores the session. */
    private User signIn(String phone) throws Exception {
        // Starts a server for this test and points RestClient at the URL it returns; teardown
        // stops it.
        RestClient.setBaseUrl(WelvaniaServer.start(0));
        Welvania api = new RestClient().getApiService();
        Calendar due = Calendar.getInstance();
        // The due date is 100 days after today, sent as a yyyy-MM-dd string.
        due.add(Calendar.DAY_OF_YEAR, 100);
        api.smsRegister("Anna", new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), User.TYPE_EXPECTING,
                "Bean", phone).execute();
        // verifyEmail, given the code the server recorded for this phone, returns the verified
        // User, which becomes the stored session.
        User user = api.verifyEmail(WelvaniaServer.lastCode(phone)).execute().body();
        SessionManager.getInstance(app).createLoginSession(user);
        return user;
    }

    /** Runs the main looper until every server reply has been handled. */
    private static void settle() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // Loops while awaitReplies returns true, idling after each wait so callbacks the replies
        // posted to the main thread run and can make further requests.
        while (RestClient.awaitReplies()) {
            shadowOf(getMainLooper()).idle();
        }
    }

    private static Fragment page(FragmentManager fragments, int position) {
        // Pages are tagged with the pager's view id and their position; the result is null for a
        // page the pager has not created.
        return fragments.findFragmentByTag("android:switcher:" + R.id.base_ui_view_pager + ":" + position);
    }

    /** Taps the button, returns the screen it opened over the pages, and goes back. */
    private static Fragment open(BaseUIActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        // Read before Back, because the check after Back expects the frame to be empty.
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui));
        return screen;
    }

    @Test
    public void noSessionGoesToOnBoardActivity() {
        // Nothing signs in here, so the hub finds no session at setup.
        BaseUIActivity activity = Robolectric.buildActivity(BaseUIActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
