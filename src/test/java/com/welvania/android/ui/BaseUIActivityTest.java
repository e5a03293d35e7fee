package com.welvania.android.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.welvania.android.R;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.Welvania;
import com.welvania.android.model.Tip;
import com.welvania.android.model.User;
import com.welvania.android.service.MessagingService;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.v2.BabyFragment;
import com.welvania.android.ui.fragments.v2.DoctorFragment;
import com.welvania.android.ui.fragments.v2.ProfileFragmentV2;
import com.welvania.android.ui.fragments.v2.ShopFragment;
import com.welvania.android.ui.fragments.v2.YouFragment;
import com.welvania.android.utils.WelvaniaUtils;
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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

    private Application app;

    @Before
    public void forgetSession() throws Exception {
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServerAndEmptyRealm() {
        WelvaniaServer.stop();
        // The pages keep Realm instances of this thread open (the You page one more than it
        // closes), so every one is closed before the store is emptied for the next test.
        Realm realm = Realm.getDefaultInstance();
        for (int i = 0; i < 100; i++) {
            realm.close();
        }
        Realm.deleteRealm(realm.getConfiguration());
    }

    @Test
    public void sessionOpensBabyPageOfTheWeekAndEachHostedScreen() throws Exception {
        RestClient.setBaseUrl(WelvaniaServer.start(0));
        Welvania api = new RestClient().getApiService();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 100);
        api.smsRegister("Anna", new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), User.TYPE_EXPECTING,
                "Bean", "13900000002").execute();
        User user = api.verifyEmail(WelvaniaServer.lastCode("13900000002")).execute().body();
        SessionManager.getInstance(app).createLoginSession(user);
        int week = WelvaniaUtils.calculateOffsetDaysFromDueDate(SessionManager.getInstance(app).getUser())[0];

        ActivityController<BaseUIActivity> controller = Robolectric.buildActivity(BaseUIActivity.class).setup();
        BaseUIActivity activity = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));

        FragmentManager fragments = activity.getSupportFragmentManager();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.base_ui_view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(fragments, 0) instanceof BabyFragment);
        ViewPager weeks = (ViewPager) page(fragments, 0).getView().findViewById(R.id.progress_meter_view_pager);
        assertEquals(week, weeks.getCurrentItem());
        assertEquals(week, activity.getCurrentPosition());
        assertEquals(MessagingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.you_tab_textview).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(fragments, 1) instanceof YouFragment);
        assertTrue(page(fragments, 1).getUserVisibleHint());

        // The hub's own sync brings today's tip; showing its last page marks it observed.
        while (RestClient.awaitReplies()) {
            shadowOf(getMainLooper()).idle();
        }
        ViewPager tipPages = (ViewPager) page(fragments, 1).getView().findViewById(R.id.tip_view_pager);
        tipPages.setCurrentItem(tipPages.getAdapter().getCount() - 1);
        shadowOf(getMainLooper()).idle();
        Realm realm = Realm.getDefaultInstance();
        Tip tip = realm.where(Tip.class).equalTo("day", 280 - WelvaniaUtils.getDaysLeft(user)).findFirst();
        realm.close();
        assertTrue(tip.realmGet$tipObserved());

        assertTrue(open(activity, R.id.doctor_button) instanceof DoctorFragment);
        assertTrue(open(activity, R.id.profile_button) instanceof ProfileFragmentV2);
        assertTrue(open(activity, R.id.shop_button) instanceof ShopFragment);
        controller.pause().stop().destroy();
    }

    private static Fragment page(FragmentManager fragments, int position) {
        return fragments.findFragmentByTag("android:switcher:" + R.id.base_ui_view_pager + ":" + position);
    }

    /** Taps the button, returns the screen it opened over the pages, and goes back. */
    private static Fragment open(BaseUIActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui));
        return screen;
    }

    @Test
    public void noSessionGoesToOnBoardActivity() {
        BaseUIActivity activity = Robolectric.buildActivity(BaseUIActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
