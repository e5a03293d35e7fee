/*
 * Runs MainActivity's first-version fragments against a local WelvaniaServer with a real signed-in
 * session. Setup clears the SessionManager singleton and swaps Picasso's singleton for one whose
 * downloader always throws. It then registers and verifies an expecting user over the REST API,
 * stores that user as the login session and builds the activity. Tests place a fragment in the
 * container with open(), imitate a user who leaves before a reply is handled with leave(), and
 * call settle() to let server replies run. After each test the server stops and Picasso's
 * singleton is emptied.
 */
package com.welvania.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.welvania.android.R;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.Welvania;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.view.DetailLineChart;
import com.welvania.server.WelvaniaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.realm.Realm;
import io.realm.RealmList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first version's screens, hosted by MainActivity as the code hosts them, against the local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainActivityScreensTest {

    /**
     * Built fresh in setup for each test and shared by the helpers that drive it.
     */
    private MainActivity activity;

    @Before
    public void signInAndOpenMain() throws Exception {
        // Emptying the private static instance by reflection makes getInstance below build a new
        // SessionManager, so no session from an earlier test stays in place.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The profile picture loads from the vendor's host: here it fails at once, off the network.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(RuntimeEnvironment.getApplication())
                .downloader(new Downloader() {
                    @Override
                    public Response load(Uri uri, int networkPolicy) throws IOException {
                        throw new IOException("offline");
                    }

                    @Override
                    public void shutdown() {
                    }
                }).build());
        // The URL returned by the started server becomes RestClient's base URL before any client
        // is made here.
        RestClient.setBaseUrl(WelvaniaServer.start(0));
        Welvania service = new RestClient().getApiService();
        // The due date is 100 days ahead (100 × 86,400,000 ms), formatted as yyyy-MM-dd for the
        // registration call.
        String dueDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 100L * 86400000L));
        service.smsRegister("Anna", dueDate, User.TYPE_EXPECTING, "Bean", "13900000002").execute();
        // The code the server recorded for the number is sent back, and the reply body is the User
        // whose login session is created next.
        User user = service.verifyEmail(WelvaniaServer.lastCode("13900000002")).execute().body();
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createLoginSession(user);
        // setup() takes the activity through create, start and resume, and settle() lets its first
        // server calls finish before any test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    @After
    public void stopServer() {
        WelvaniaServer.stop();
        // Emptying the field lets the next test's setup install its own Picasso.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @org.junit.Test
    public void undatedResultIsChartedAndDeletedResultLeavesTheChart() throws Exception {
        // Two results, 5.1 then 7.2, which seedUserTest dates one day apart.
        UserTest userTest = seedUserTest(9301, "Glucose", 5.1f, 7.2f);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The change sits inside a write transaction because a managed Realm object can only be
        // changed inside one.
        userTest.getResults().get(0).setDate(null);   // a date the form could not parse
        realm.commitTransaction();
        realm.close();
        open(TestDetailsFragment.newInstance(userTest));
        DetailLineChart chart = (DetailLineChart) activity.findViewById(R.id.line_chart_details);
        // The undated result is still charted, with an empty x label.
        assertEquals("", chart.getData().getXVals().get(0));

        // x index 1 on data set 0 is the 7.2 result, so the delete menu item removes that one once
        // the dialog is confirmed.
        chart.highlightValue(1, 0);
        shadowOf(activity).clickMenuItem(R.id.action_delete_test);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // One entry remains, and the description shows the remaining 5.1 value.
        assertEquals(1, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertTrue(((TextView) activity.findViewById(R.id.entry_description)).getText().toString().startsWith("5.1"));
    }

    @org.junit.Test
    public void dueDateFailureAfterLeavingProfileIsDropped() throws Exception {
        ProfileFragment profile = new ProfileFragment();
        open(profile);
        WelvaniaServer.stop();   // the request fails
        // The date picker view is not used, so null is passed along with the chosen year, month
        // and day.
        profile.onDateSet(null, 2030, 4, 20);
        // The screen is left before settle() lets the failed reply run; the assertion holds only
        // if that late reply leaves HomeFragment in the container.
        leave();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @org.junit.Test
    public void testRequestSentAfterLeavingSubmitScreenIsDropped() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "test.jpg");
        open(SubmittedTestFragment.newInstance(Uri.fromFile(photo)));
        // Written once the screen is up: Robolectric on this JDK cannot close the descriptor that
        // showing a stored file takes.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Submitting sends the request and shows the progress dialog that leave() dismisses.
        activity.findViewById(R.id.btn_submit_test).performClick();
        leave();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @org.junit.Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotatedGalleryPhotoIsStoredUpright() throws Exception {
        // A landscape photo whose EXIF says to turn it a quarter right, picked from the gallery.
        final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // 160 wide and 80 high, so once turned a quarter it stands 80 wide and 160 high.
        Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri picked = Uri.parse("content://media/external/images/media/41");
        // Each time this URI is opened, the content resolver shadow returns a new stream on the
        // photo file.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });

        open(new ProfileFragment());
        activity.findViewById(R.id.profile_picture).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Offline, the scaled copy stays on disk instead of being sent.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // RESULT_OK, with the picked URI as data, hands the photo to the activity's result
        // handling.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();

        // Scaled copies go to a directory under external storage, named by the bonzun string;
        // exactly one must be there.
        File[] scaled = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.bonzun)).listFiles();
        assertEquals(1, scaled.length);
        Bitmap stored = BitmapFactory.decodeStream(new FileInputStream(scaled[0]));
        // 10 by 20 keeps the upright 80 by 160 shape at one eighth of its size, so the EXIF turn
        // was applied before storing.
        assertEquals(10, stored.getWidth());
        assertEquals(20, stored.getHeight());
    }

    /**
     * The back-stack entry lets leave() pop this fragment with Back; settle() then runs the
     * fragment's first server calls.
     */
    private void open(Fragment fragment) throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(null).commit();
        settle();
    }

    /**
     * Back on the loading dialog, then Back until the first screen shows, as a user leaving before
     * the reply is handled: the main looper does not run meanwhile.
     */
    private void leave() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Running pending transactions first makes the progress dialog fragment findable by its
        // tag.
        fm.executePendingTransactions();
        ((DialogFragment) fm.findFragmentByTag("progress_dialog")).dismissAllowingStateLoss();
        // This runs the dismissal, so the Back presses below pop screens instead of the dialog.
        fm.executePendingTransactions();
        // Each Back pops one entry; the loop stops at zero entries, with the first screen showing.
        while (fm.getBackStackEntryCount() > 0) {
            activity.onBackPressed();
        }
    }

    /**
     * Seeds a catalog test with range 4 to 10 and a UserTest with a new local id, plus one result
     * per value, all in one transaction.
     */
    private static UserTest seedUserTest(int testId, String name, float... values) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Test test = new Test();
        test.realmSet$id(testId);
        test.realmSet$name(name);
        test.realmSet$lowValue(4f);
        test.realmSet$highValue(10f);
        UserTest userTest = new UserTest();
        userTest.setLocalId(WelvaniaUtils.getUUID());
        userTest.setTest(realm.copyToRealmOrUpdate(test));
        userTest.setResults(new RealmList<TestResult>());
        // The managed copy is kept, so the results below join the stored list.
        userTest = realm.copyToRealmOrUpdate(userTest);
        for (float value : values) {
            TestResult result = new TestResult();
            result.setLocalId(WelvaniaUtils.getUUID());
            result.setValue(value);
            // The index comes from the list size: the first result gets the base time, and the
            // second gets the base time plus 86,400,000 ms.
            result.setDate(new Date(1577836800000L + userTest.getResults().size() * 86400000L));
            userTest.getResults().add(realm.copyToRealmOrUpdate(result));
        }
        realm.commitTransaction();
        realm.close();
        return userTest;
    }

    /** Runs the main looper until every server reply has been handled. */
    private static void settle() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // Idling after each true return runs what the replies posted to the main thread; the loop
        // ends only once awaitReplies() returns false.
        while (RestClient.awaitReplies()) {
            shadowOf(getMainLooper()).idle();
        }
    }
}
