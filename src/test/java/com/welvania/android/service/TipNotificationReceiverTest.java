/*
 * Runs one test. A logged-in expecting user gets a due date 100 days ahead. A tip for that user's
 * current day is stored twice under the same id with different texts. The tip alarm receiver is
 * then called directly. Exactly one notification must be posted, carrying the second text.
 */
package com.welvania.android.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.welvania.android.model.Tip;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.utils.WelvaniaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TipNotificationReceiverTest {

    /**
     * The tip stored the way SyncManager stores the server's tip of the day is the one the 10:00
     * alarm shows, and storing it again updates it instead of adding a second one.
     */
    @Test
    public void alarmShowsTheStoredTipOfToday() {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setType(User.TYPE_EXPECTING);
        Calendar due = Calendar.getInstance();
        // Relative to the current clock, so the computed day is the same whenever the test runs.
        due.add(Calendar.DAY_OF_YEAR, 100);
        user.setDueDate(due.getTime());
        SessionManager sm = SessionManager.getInstance(app);
        sm.createLoginSession(user);
        // The tip's day is 280 minus the days left that the app's own helper gives for this user,
        // not a fixed number.
        int day = 280 - WelvaniaUtils.getDaysLeft(sm.getUser());

        Realm realm = Realm.getDefaultInstance();
        for (String text : new String[]{"Drink water", "Drink more water"}) {
            // Parsed with Gson from JSON shaped like a server reply; both versions carry id 12 and
            // differ only in text.
            Tip tip = new Gson().fromJson("{\"id\":12,\"day\":" + day + ",\"tipData\":[{\"id\":4,\"text\":\"" + text + "\"}]}", Tip.class);
            tip.setTipObserved(false);
            realm.beginTransaction();
            // copyToRealmOrUpdate updates the object with the same primary key instead of
            // inserting, which the one-notification assertion relies on.
            realm.copyToRealmOrUpdate(tip);
            realm.commitTransaction();
        }
        // Closing releases this test's instance; the written tips stay in the default Realm.
        realm.close();

        // Called directly in place of the alarm firing.
        new TipNotificationReceiver().onReceive(app, new Intent());

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Drink more water", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
