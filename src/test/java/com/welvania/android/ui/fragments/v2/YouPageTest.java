/*
 * Drives the You page of the second-version hub, BaseUIActivity, with a temporary session for an
 * expecting user and rows written straight into the default Realm. Each test builds the hub, opens
 * the You tab and works one control: the tip pager, the weight form, the test catalog, the
 * add-result activity or the delete screen. It then checks both the views and the dirty and
 * deleted flags on the stored objects. Helpers find the You fragment, fill the form dialog that is
 * showing, find a test's group in the expandable list and collect the objects behind chart
 * entries. Ids differ from test to test, so rows left behind by one test cannot stand in for
 * another's.
 */
package com.welvania.android.ui.fragments.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.welvania.android.R;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.Tip;
import com.welvania.android.model.TipData;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.model.UserWeight;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.AddTestResultActivity;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.view.CustomScatterChart;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The You page, driven from the hub: tips, weight, tests. Each test uses its own rows, as
 * the in-memory Realm outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class YouPageTest {

    /**
     * Kept so tests can read the session user, such as its days left for the tip day.
     */
    private SessionManager sm;

    @Before
    public void signIn() {
        User user = new User();
        user.setName("Anna");
        user.setType(User.TYPE_EXPECTING);
        // Due 150 days ahead (150 × 24 × 3600 × 1000 ms), so getDaysLeft gives a day number that
        // moves with the current date.
        user.setDueDate(new Date(System.currentTimeMillis() + 150L * 24 * 3600 * 1000));
        sm = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // A temporary session stores the user without any server call.
        sm.createTemporaryLoginSession(user);
    }

    @org.junit.Test
    public void tipPagerShowsTheDaysTip() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Tip tip = new Tip();
        tip.realmSet$id(7001);
        // The tip's day comes from the same session user's days left, so it matches the page's
        // current day whatever date the test runs on.
        tip.realmSet$day(280 - WelvaniaUtils.getDaysLeft(sm.getUser()));
        RealmList<TipData> texts = new RealmList<>();
        texts.add(tipData(7101, "Drink water"));
        texts.add(tipData(7102, "Rest your feet"));
        tip.realmSet$tipData(texts);
        // The TipData rows in the list are written with the tip.
        realm.copyToRealmOrUpdate(tip);
        realm.commitTransaction();

        View page = youPage(startHub());

        ViewPager pager = (ViewPager) page.findViewById(R.id.tip_view_pager);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tip_container_layout).getVisibility());
        // Two texts give two pages, and the first page is selected and shows the first text.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Drink water", ((TextView) pager.getChildAt(0)).getText().toString());
    }

    @org.junit.Test
    public void weightAddedThroughFormIsChartedAndStoredDirty() {
        View page = youPage(startHub());

        page.findViewById(R.id.add_weight_button).performClick();
        // fillAndSave types the date and value into the form dialog that the button opened, then
        // presses its positive button.
        fillAndSave("2021-02-03", "61.5");

        UserWeight stored = null;
        // Only weights that are not deleted are searched; comparing the float with == works
        // because 61.5 is stored exactly as a float.
        for (UserWeight weight : Realm.getDefaultInstance().where(UserWeight.class).equalTo("isDeleted", false).findAll()) {
            if (weight.getWeight() == 61.5f) {
                stored = weight;
            }
        }
        assertNotNull(stored);
        // The new weight is dirty and has a local id, as an unsynced row.
        assertTrue(stored.isDirty());
        assertNotNull(stored.getLocalId());
        assertEquals("2021-02-03", new SimpleDateFormat("yyyy-MM-dd").format(stored.getDate()));
        CustomScatterChart chart = (CustomScatterChart) page.findViewById(R.id.chart);
        // One of the chart's entries carries this stored weight as its data.
        assertTrue(entryData(chart).contains(stored));
    }

    @org.junit.Test
    public void testAddedFromCatalogWithFirstResultShowsInList() {
        // Seeded before the hub starts, so the catalog lists it.
        seedCatalogTest(9101, "Haemoglobin");
        BaseUIActivity activity = startHub();
        View page = youPage(activity);

        page.findViewById(R.id.add_new_test_button).performClick();
        idle();
        // The catalog sits in frame_base_ui of the support fragment manager.
        TestListFragmentV2 catalog = (TestListFragmentV2) activity.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui);
        ListView list = catalog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Test) list.getAdapter().getItem(i)).getId() == 9101) {
                // The row view comes from the adapter, and the position doubles as the id;
                // clicking it opens the first-result form.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        fillAndSave("2021-02-03", "128");

        // After saving, the catalog leaves the frame and the You page shows again.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui));
        // Found through the linked catalog test's id, since the new UserTest's own ids are not
        // known here.
        UserTest userTest = Realm.getDefaultInstance().where(UserTest.class).equalTo("test.id", 9101).findFirst();
        assertTrue(userTest.isDirty());
        assertEquals(1, userTest.getResults().size());
        assertTrue(userTest.getResults().get(0).isDirty());
        ExpandableListView tests = (ExpandableListView) page.findViewById(R.id.expandableListView);
        // The group row is built from the adapter directly, not taken from the views on screen.
        int group = groupOf(tests, userTest);
        View row = tests.getExpandableListAdapter().getGroupView(group, false, null, tests);
        assertEquals("Haemoglobin", ((TextView) row.findViewById(R.id.user_test_name)).getText().toString());
    }

    /** Two tests added since the last sync: neither has a server id yet. */
    @org.junit.Test
    public void resultAddedToUnsyncedTestShowsInItsDetails() {
        // A second unsynced test, so the final check can show that the new result did not go to it
        // as well.
        UserTest other = seedUserTest(9104, "Fasting blood glucose", 0, 4.8f);
        UserTest userTest = seedUserTest(9102, "Hemoglobin", 0, 5.1f);
        BaseUIActivity activity = startHub();
        ExpandableListView tests = (ExpandableListView) youPage(activity).findViewById(R.id.expandableListView);
        // Child 0 of the test's group holds its add-result, chart-preview and delete buttons.
        View child = tests.getExpandableListAdapter().getChildView(groupOf(tests, userTest), 0, true, null, tests);

        child.findViewById(R.id.add_test_result_button).performClick();
        // Robolectric only records the started intent, so the activity is built by hand from that
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTestResultActivity.class.getName(), intent.getComponent().getClassName());
        AddTestResultActivity addResult = Robolectric.buildActivity(AddTestResultActivity.class, intent).setup().get();
        // Answers as its date and decimal questions hand them over.
        HashMap<String, Object> answers = new HashMap<>();
        answers.put("bun", "2021-03-04 09:30");
        answers.put("test_value", "6.4");
        // The answers are handed over under the tag that the activity handles.
        addResult.onComplete(answers, "TEST_RESULT");
        assertTrue(addResult.isFinishing());

        child.findViewById(R.id.chart_preview).performClick();
        idle();
        // The details screen lives in the framework FragmentManager, unlike the catalog's support
        // manager, though both use frame_base_ui.
        TestDetailsFragmentV2 details = (TestDetailsFragmentV2) activity.getFragmentManager().findFragmentById(R.id.frame_base_ui);
        CustomScatterChart chart = (CustomScatterChart) details.getView().findViewById(R.id.test_chart);
        List<Object> shown = entryData(chart);
        // The seeded 5.1 result comes first and the new 6.4 result second, with only the new one
        // dirty.
        assertEquals(2, shown.size());
        assertEquals(6.4f, ((TestResult) shown.get(1)).getValue(), 0f);
        assertTrue(((TestResult) shown.get(1)).isDirty());
        assertTrue(userTest.isDirty());
        // The other test still has only its single seeded result.
        assertEquals(1, other.getResults().size());
    }

    @org.junit.Test
    public void deletingEveryResultQueuesTheTestForDeletion() {
        // A synced test with server id 9203 and one result.
        UserTest userTest = seedUserTest(9103, "Iron", 9203, 20f);
        BaseUIActivity activity = startHub();
        ExpandableListView tests = (ExpandableListView) youPage(activity).findViewById(R.id.expandableListView);
        View child = tests.getExpandableListAdapter().getChildView(groupOf(tests, userTest), 0, true, null, tests);

        child.findViewById(R.id.delete_test_result_button).performClick();
        idle();
        DeleteTestResultFragment delete = (DeleteTestResultFragment) activity.getFragmentManager().findFragmentById(R.id.frame_base_ui);
        ListView results = (ListView) delete.getView().findViewById(R.id.delete_test_result_list);
        // Row 0's checkbox marks the only result for deletion; the confirmation dialog's positive
        // button then carries it out.
        results.getAdapter().getView(0, null, results).findViewById(R.id.test_result_checkbox).performClick();
        delete.getView().findViewById(R.id.delete_test_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(userTest.getResults().get(0).isDeleted());
        assertTrue(userTest.isDeleted());
        // Only a dirty test is pushed by the sync.
        assertTrue(userTest.isDirty());
        // Back past the details to the You page, in the hub.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.frame_base_ui));
        assertFalse(activity.isFinishing());
    }

    @org.junit.Test
    public void deletingSomeResultsReturnsToDetailsAndBackLeavesThem() {
        // Two results, so deleting one leaves the test in place.
        UserTest userTest = seedUserTest(9105, "Ferritin", 9205, 30f, 35f);
        BaseUIActivity activity = startHub();
        ExpandableListView tests = (ExpandableListView) youPage(activity).findViewById(R.id.expandableListView);
        View child = tests.getExpandableListAdapter().getChildView(groupOf(tests, userTest), 0, true, null, tests);

        child.findViewById(R.id.delete_test_result_button).performClick();
        idle();
        DeleteTestResultFragment delete = (DeleteTestResultFragment) activity.getFragmentManager().findFragmentById(R.id.frame_base_ui);
        ListView results = (ListView) delete.getView().findViewById(R.id.delete_test_result_list);
        results.getAdapter().getView(0, null, results).findViewById(R.id.test_result_checkbox).performClick();
        delete.getView().findViewById(R.id.delete_test_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With a result left, the delete screen returns to the test's details.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_base_ui) instanceof TestDetailsFragmentV2);
        assertFalse(userTest.isDeleted());

        // Back from the details leaves the hub showing the You page, with nothing in the frame.
        activity.onBackPressed();
        idle();
        assertNull(activity.getFragmentManager().findFragmentById(R.id.frame_base_ui));
        assertFalse(activity.isFinishing());
    }

    private BaseUIActivity startHub() {
        // Clicking the You tab and idling lets the tab switch finish before the page is looked up.
        BaseUIActivity activity = Robolectric.buildActivity(BaseUIActivity.class).setup().get();
        activity.findViewById(R.id.you_tab_textview).performClick();
        idle();
        return activity;
    }

    private View youPage(BaseUIActivity activity) {
        // Returns the first YouFragment's view among the support manager's fragments and fails the
        // test if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YouFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no You page");
    }

    private void fillAndSave(String date, String value) {
        AlertDialog form = null;
        // Shown dialogs stay in this list, so the loop keeps the last AlertDialog found as the
        // form.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                form = (AlertDialog) dialog;
            }
        }
        ((EditText) form.findViewById(R.id.test_result_date)).setText(date);
        ((EditText) form.findViewById(R.id.test_result)).setText(value);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int groupOf(ExpandableListView list, UserTest userTest) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Matches by reference, not equals; fails the test if no group holds this object.
            if (adapter.getGroup(i) == userTest) {
                return i;
            }
        }
        throw new AssertionError("test not listed");
    }

    private List<Object> entryData(CustomScatterChart chart) {
        List<Object> data = new java.util.ArrayList<>();
        // Collects the data object of each entry in data set 0, in entry order.
        for (Entry entry : chart.getData().getDataSets().get(0).getYVals()) {
            data.add(entry.getData());
        }
        return data;
    }

    /**
     * Runs the tasks posted to the main looper; these tests make no server calls to wait on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TipData tipData(int id, String text) {
        TipData data = new TipData();
        data.realmSet$id(id);
        data.realmSet$text(text);
        return data;
    }

    /**
     * Seeds a catalog test with range 1 to 200. The Realm instance is left open, so the returned
     * managed copy stays usable.
     */
    private static Test seedCatalogTest(int id, String name) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Test test = new Test();
        test.realmSet$id(id);
        test.realmSet$name(name);
        test.realmSet$lowValue(1f);
        test.realmSet$highValue(200f);
        test = realm.copyToRealmOrUpdate(test);
        realm.commitTransaction();
        return test;
    }

    /**
     * A test with server id id (0: not synced yet) and a clean result of each value.
     */
    private static UserTest seedUserTest(int testId, String name, int id, float... values) {
        // Called before this transaction begins, because it opens and commits one of its own.
        Test test = seedCatalogTest(testId, name);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        UserTest userTest = new UserTest();
        userTest.setLocalId(WelvaniaUtils.getUUID());
        userTest.setTest(test);
        userTest.setId(id);
        userTest.setLocalUpdatedDate(new Date());
        userTest.setResults(new RealmList<TestResult>());
        userTest = realm.copyToRealmOrUpdate(userTest);
        for (float value : values) {
            TestResult result = new TestResult();
            result.setLocalId(WelvaniaUtils.getUUID());
            // Each result takes the same server id as its test, so both are 0 when unsynced.
            result.setId(id);
            result.setValue(value);
            // The first result gets the base time and each later one a further 86,400,000 ms,
            // counted from the list size.
            result.setDate(new Date(1577836800000L + userTest.getResults().size() * 86400000L));
            userTest.getResults().add(realm.copyToRealmOrUpdate(result));
        }
        realm.commitTransaction();
        return userTest;
    }
}
