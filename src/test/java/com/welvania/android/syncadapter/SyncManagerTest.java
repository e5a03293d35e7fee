/*
 * Tests the sync manager against an in-process server that replaces the client's base URL, for a
 * user registered by phone and SMS code. The setup resets the session singleton, registers and
 * logs in the user, and empties Realm. Each test then builds state on the device or the server and
 * calls sync(). It checks both the Realm rows and what the server returns. Rows read from the
 * test's Realm instance before a sync are live, so the same objects show what the sync wrote, such
 * as a new server id or a cleared dirty flag.
 */
package com.welvania.android.syncadapter;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvania.android.api.RestClient;
import com.welvania.android.api.Welvania;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.Tip;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.model.UserWeight;
import com.welvania.android.service.TipNotificationReceiver;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.AddBabyMovementActivity;
import com.welvania.android.ui.AddTestResultActivity;
import com.welvania.android.ui.BaseUIActivity;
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
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SyncManager against the local server, for a user registered there by phone and SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SyncManagerTest {

    private Application app;
    private Welvania api;
    /**
     * Token of the registered user, passed to the direct API calls that read or seed server state
     * around a sync.
     */
    private String token;
    /**
     * Opened only after emptyRealm, which closes every instance of the thread; the tests query
     * this instance and hold its managed objects across sync() calls.
     */
    private Realm realm;

    @Before
    public void registerUser() throws Exception {
        // Clears the SessionManager singleton so getInstance builds one for this test's
        // application instead of keeping a previous test's session.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Points RestClient at the freshly started server before any client or API service below
        // is built.
        RestClient.setBaseUrl(WelvaniaServer.start(0));
        app = RuntimeEnvironment.getApplication();
        api = new RestClient().getApiService();

        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 100);
        // Due date 100 days from today, in the yyyy-MM-dd form the register call takes.
        String dueDate = new SimpleDateFormat("yyyy-MM-dd").format(due.getTime());
        api.smsRegister("Anna", dueDate, User.TYPE_EXPECTING, "Bean", "13900000001").execute();
        // Registration completes only with the code the server issued for that number; the reply
        // is the user with its token.
        User user = api.verifyEmail(WelvaniaServer.lastCode("13900000001")).execute().body();
        // Registered before today, so the tip alarm is set whatever the hour.
        user.setRegisteredAt(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        // The session is created after setRegisteredAt, so the stored user carries the earlier
        // registration time.
        SessionManager.getInstance(app).createLoginSession(user);
        token = user.getToken();

        // Must run before the instance is opened: it deletes the store, which needs every instance
        // of this thread closed.
        emptyRealm();
        realm = Realm.getDefaultInstance();
    }

    @After
    public void stopServer() {
        emptyRealm();
        WelvaniaServer.stop();
    }

    /** Closes every Realm instance of this thread and empties the store. */
    private static void emptyRealm() {
        // getDefaultInstance raises the thread's reference count by one; the 100 closes are meant
        // to drop it and every earlier open to zero so deleteRealm can run.
        Realm realm = Realm.getDefaultInstance();
        for (int i = 0; i < 100; i++) {
            realm.close();
        }
        Realm.deleteRealm(realm.getConfiguration());
    }

    /** Runs sync and every reply it leads to on the main thread, as Android would. */
    private void sync() throws InterruptedException {
        new SyncManager(app).sync();
        // Each idle runs the reply callbacks posted to the main looper, and these can send further
        // requests; the loop repeats until awaitReplies returns false.
        while (RestClient.awaitReplies()) {
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void movementRecordedOfflineIsPushedAndComesBackWithServerId() throws Exception {
        Intent intent = new Intent(app, AddBabyMovementActivity.class).putExtra("skipFirstFragmentToBackStack", true);
        AddBabyMovementActivity activity = Robolectric.buildActivity(AddBabyMovementActivity.class, intent).create().get();
        HashMap<String, Object> answers = new HashMap<>();
        answers.put("movement_date", "2030-01-01 09:30");
        answers.put("duration", "12");
        answers.put("movement_type", "KICK");
        // Saving the form stores the movement locally with id 0, meaning it has no server row yet.
        activity.onComplete(answers, "BABY_MOVEMENT");
        BabyMovement movement = realm.where(BabyMovement.class).findFirst();
        assertEquals(0, movement.getId());

        sync();

        // movement is a managed row, so the id and dirty flag written by the sync show without a
        // new query.
        assertNotEquals(0, movement.getId());
        assertFalse(movement.isDirty());
        // The server holds exactly one movement, the pushed one, with the form's duration and
        // type.
        ArrayList<BabyMovement> onServer = api.getBabyMovements(token, "0").execute().body();
        assertEquals(1, onServer.size());
        assertEquals(movement.getId(), onServer.get(0).getId());
        assertEquals(12, onServer.get(0).getDuration());
        assertEquals("KICK", onServer.get(0).getType());
    }

    /**
     * Weights entered on another device come in. A dirty local row takes the server's value when
     * the server row is newer, and keeps and pushes its own when the local edit is newer.
     */
    @Test
    public void serverWeightsArePulledAndMergedWithDirtyLocalRows() throws Exception {
        HashMap<String, Object> form = new HashMap<>();
        // Three weights posted as another device would, each with its own localID, so they exist
        // only on the server.
        for (int i = 0; i < 3; i++) {
            form.put("weight_collection[weights][" + i + "][date]", new Date());
            form.put("weight_collection[weights][" + i + "][weight]", 60f + i);
            form.put("weight_collection[weights][" + i + "][localID]", "other-device-" + i);
        }
        List<UserWeight> server = api.bulkInsertWeights(token, form).execute().body();
        // The first row's update time is the reference for both edits; the three rows were created
        // in one call.
        Date serverUpdated = server.get(0).getUpdated();
        // Local edit an hour older than the server row: the server's 61 is expected to win and the
        // row to end clean.
        UserWeight olderEdit = dirtyWeight(server.get(1).getId(), 70f, new Date(serverUpdated.getTime() - 3600000));
        // Local edit an hour newer: 72 is expected to stay and to be pushed.
        UserWeight newerEdit = dirtyWeight(server.get(2).getId(), 72f, new Date(serverUpdated.getTime() + 3600000));

        sync();

        // Row 0 has no local copy, so it can only have arrived through the pull.
        UserWeight pulled = realm.where(UserWeight.class).equalTo("id", server.get(0).getId()).findFirst();
        assertNotNull(pulled);
        assertEquals(60f, pulled.getWeight(), 0f);
        assertFalse(pulled.isDirty());
        assertEquals(61f, olderEdit.getWeight(), 0f);
        assertFalse(olderEdit.isDirty());
        assertEquals(72f, newerEdit.getWeight(), 0f);
        assertFalse(newerEdit.isDirty());
        // Three rows, not five: each dirty edit merged with its server row instead of adding a
        // second one.
        assertEquals(3, realm.where(UserWeight.class).findAll().size());
        for (UserWeight weight : api.getWeights(token, "0").execute().body()) {
            // On the server, the newer edit's row now holds the pushed 72.
            if (weight.getId() == newerEdit.getId()) {
                assertEquals(72f, weight.getWeight(), 0f);
            }
        }
    }

    /**
     * Three synced tests of two results each: one gets a result, one loses a result, one is
     * deleted whole. One sync sends all three; the first two end clean, the third leaves the
     * device with its results.
     */
    @Test
    public void editedAndDeletedUserTestsAreSyncedInOnePass() throws Exception {
        // The first three catalog tests become the three user tests.
        ArrayList<com.welvania.android.model.Test> catalog = api.getTests("0").execute().body();
        int[] ids = new int[3];
        for (int t = 0; t < 3; t++) {
            HashMap<String, Object> form = new HashMap<>();
            form.put("welvania_user_test[test]", catalog.get(t).getId());
            form.put("welvania_user_test[localID]", "other-device-" + t);
            for (int r = 0; r < 2; r++) {
                form.put("welvania_user_test[testResult][" + r + "][date]", new Date());
                form.put("welvania_user_test[testResult][" + r + "][value]", 5f + r);
                form.put("welvania_user_test[testResult][" + r + "][localID]", "other-device-" + t + "-" + r);
            }
            // Server id of each user test, used to find its pulled copy after the first sync.
            ids[t] = api.addUserTestInServer(token, form).execute().body().getId();
        }
        // First sync pulls the three tests and their six results into Realm.
        sync();
        UserTest added = realm.where(UserTest.class).equalTo("id", ids[0]).findFirst();
        UserTest shortened = realm.where(UserTest.class).equalTo("id", ids[1]).findFirst();
        UserTest deleted = realm.where(UserTest.class).equalTo("id", ids[2]).findFirst();

        // The result form is tied to the first test by its local id.
        Intent intent = new Intent(app, AddTestResultActivity.class).putExtra("testId", added.getLocalId())
                .putExtra("skipFirstFragmentToBackStack", true);
        HashMap<String, Object> answers = new HashMap<>();
        answers.put("bun", "2030-01-01 09:30");
        answers.put("test_value", "6.5");
        // Saving adds a third result to the first test.
        Robolectric.buildActivity(AddTestResultActivity.class, intent).create().get().onComplete(answers, "TEST_RESULT");
        // As DeleteTestResultFragment flags them: one result of the second test, all of the third.
        realm.beginTransaction();
        shortened.setDirty(true);
        shortened.getResults().get(1).setDirty(true);
        shortened.getResults().get(1).setDeleted(true);
        deleted.setDirty(true);
        deleted.setDeleted(true);
        for (TestResult result : deleted.getResults()) {
            result.setDirty(true);
            result.setDeleted(true);
        }
        realm.commitTransaction();
        // Second sync pushes the added result, the removed result and the removed test together.
        sync();

        assertFalse(added.isDirty());
        assertEquals(3, added.getResults().size());
        assertFalse(shortened.isDirty());
        assertEquals(1, shortened.getResults().size());
        assertNull(realm.where(UserTest.class).equalTo("id", ids[2]).findFirst());
        // 3 results of the first test plus 1 of the second; the third test's two results are gone
        // with it.
        assertEquals(4, realm.where(TestResult.class).findAll().size());
        ArrayList<UserTest> onServer = api.getUserTests(token, "0").execute().body();
        // The server order is taken as the order of creation, so the first two entries are the
        // kept tests.
        assertEquals(2, onServer.size());
        assertEquals(3, onServer.get(0).getResults().size());
        assertEquals(1, onServer.get(1).getResults().size());
    }

    /**
     * Creates a dirty local copy of a server row with a new local id; localUpdatedDate holds the
     * edit time that is compared with the server's update time. Returns the managed copy, so
     * assertions see what sync writes into it.
     */
    private UserWeight dirtyWeight(int id, float value, Date editedAt) {
        UserWeight weight = new UserWeight();
        weight.setId(id);
        weight.setLocalId(WelvaniaUtils.getUUID());
        weight.setWeight(value);
        weight.setDate(editedAt);
        weight.setDirty(true);
        weight.setDeleted(false);
        weight.setLocalUpdatedDate(editedAt);
        realm.beginTransaction();
        UserWeight stored = realm.copyToRealmOrUpdate(weight);
        realm.commitTransaction();
        return stored;
    }

    /**
     * The tip of today's pregnancy day is stored unobserved, an alarm is set for 10:00, and the
     * alarm's notification opens the hub with the tip flag.
     */
    @Test
    public void tipOfTheDayIsStoredAndItsAlarmOpensTheHub() throws Exception {
        // One sync is all that stores the tip and sets its alarm.
        sync();

        // Pregnancy day is 280 minus the days left; with the due date 100 days away that is day
        // 180.
        int day = 280 - WelvaniaUtils.getDaysLeft(SessionManager.getInstance(app).getUser());
        Tip tip = realm.where(Tip.class).equalTo("day", day).findFirst();
        assertNotNull(tip);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The tip alarm is expected to be the next one scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm's pending intent is expected to address TipNotificationReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TipNotificationReceiver.class.getName(), fired.getComponent().getClassName());

        // Firing the pending intent and idling delivers the broadcast, and the receiver posts the
        // notification.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BaseUIActivity.class.getName(), opens.getComponent().getClassName());
        // The notification's intent opens the hub with the tip flag set.
        assertTrue(opens.getBooleanExtra("tip_notification_key", false));
    }
}
