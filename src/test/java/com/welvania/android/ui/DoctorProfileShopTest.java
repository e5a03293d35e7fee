/*
 * Exercises the Doctor, Profile and Shop screens of BaseUIActivity under Robolectric, each test
 * starting from a hub opened for a user registered and verified through the SMS calls of a freshly
 * started WelvaniaServer. The screens open in the frame_base_ui container, and shown() returns
 * whatever is in it at the moment of the call. Most taps go through click, which then runs settle,
 * so every server reply and the callbacks it posts are handled before the next assertion. Some
 * tests swap in a bare HttpServer, stop the server, or call fragment callbacks directly to get
 * empty, failed or late replies.
 */
package com.welvania.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.Welvania;
import com.welvania.android.model.User;
import com.welvania.android.service.MessagingService;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.DiseaseDetailFragment;
import com.welvania.android.ui.fragments.SymptomArticleDetail;
import com.welvania.android.ui.fragments.SymptomCheckerFragment;
import com.welvania.android.ui.fragments.SymptomListFragment;
import com.welvania.android.ui.fragments.v2.BrandDetailFragment;
import com.welvania.android.ui.fragments.v2.ProfileFragmentV2;
import com.welvania.android.ui.fragments.v2.ShopFragment;
import com.welvania.server.WelvaniaServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ask the midwife, profile and shop, opened from the hub the way a signed-in user does, against
 * the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DoctorProfileShopTest {

    /**
     * Built and settled in signInAndOpenHub; the helpers below read its views and its support
     * fragment manager.
     */
    private BaseUIActivity activity;

    @Before
    public void signInAndOpenHub() throws Exception {
        RestClient.setBaseUrl(WelvaniaServer.start(0));
        Welvania service = new RestClient().getApiService();
        // Registration and then verification with the code the server recorded; the verified User
        // is stored as the session before the hub is built, so the hub opens instead of sending
        // the user to the launcher.
        service.smsRegister("Anna", "2030-05-01", User.TYPE_EXPECTING, "Bean", "13900000001").execute();
        User user = service.verifyEmail(WelvaniaServer.lastCode("13900000001")).execute().body();
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createLoginSession(user);
        activity = Robolectric.buildActivity(BaseUIActivity.class).setup().get();
        // Lets the hub's start-up requests finish, so each test begins with a quiet main looper.
        settle();
    }

    @After
    public void stopServer() {
        WelvaniaServer.stop();
    }

    @Test
    public void searchedSymptomOpensArticleAndDisease() throws Exception {
        click(R.id.doctor_button);
        // symptom_img_btn belongs to the Doctor screen, so it can only be found after the first
        // click has put that screen in the frame.
        click(R.id.symptom_img_btn);
        assertTrue(shown() instanceof SymptomCheckerFragment);

        // The search item of the action bar expands into its SearchView.
        click(R.id.action_search);
        // The expanded SearchView sits in the action bar, outside the fragment, so it is found by
        // walking the whole decor view.
        SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        // Passing true submits the query, and that submission is what opens the symptom list.
        searchView.setQuery("headache", true);
        settle();
        assertTrue(shown() instanceof SymptomListFragment);

        ListView symptoms = (ListView) shown().getView().findViewById(R.id.symptom_checker_listview);
        // Row 0 is a heading and row 1 the first match; isEnabled(1) makes sure the click below
        // lands on a row that can be selected.
        assertEquals("Head and throat", itemText(symptoms, 0));
        assertEquals("Headache", itemText(symptoms, 1));
        assertTrue(symptoms.getAdapter().isEnabled(1));
        // A null view is passed, so the click reaches the listener with only the position and the
        // adapter's id.
        symptoms.performItemClick(null, 1, symptoms.getAdapter().getItemId(1));
        settle();
        assertTrue(shown() instanceof SymptomArticleDetail);

        ListView diseases = (ListView) shown().getView().findViewById(R.id.disease_list);
        assertEquals("Pre-eclampsia", itemText(diseases, 0));
        diseases.performItemClick(null, 0, 0);
        settle();
        assertTrue(shown() instanceof DiseaseDetailFragment);
        assertEquals("Pre-eclampsia", text(R.id.disease_title_textview));
    }

    @Test
    public void heldSymptomButtonOpensTheListOnceOnRelease() throws Exception {
        click(R.id.doctor_button);
        click(R.id.symptom_img_btn);
        // Back stack depth before the press; the release must add exactly one entry.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        View button = shown().getView().findViewById(R.id.floating_btn);

        touch(button, MotionEvent.ACTION_DOWN);   // held until the spring has settled
        assertTrue(shown() instanceof SymptomCheckerFragment);
        touch(button, MotionEvent.ACTION_UP);
        assertTrue(shown() instanceof SymptomListFragment);
        // entries + 1 rules out the list being opened twice, once on press and again on release.
        assertEquals(entries + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void weightUnitChangeIsStoredFromServerReply() throws Exception {
        click(R.id.profile_button);
        assertTrue(shown() instanceof ProfileFragmentV2);

        ViewGroup unitSwitch = (ViewGroup) activity.findViewById(R.id.toggle_weight_switch);
        // Child 1 of the switch group is the option that must lead to pounds; the result is read
        // back from the session, which is updated from the server's reply.
        unitSwitch.getChildAt(1).performClick();
        settle();

        assertEquals(User.WEIGHT_UNIT_POUND, SessionManager.getInstance(activity).getUser().getWeightUnit());
    }

    @Test
    public void logoutLandsOnWelcomeScreenWithNoSession() throws Exception {
        click(R.id.profile_button);
        // The log-out tap shows a confirmation, which is the latest AlertDialog; its positive
        // button confirms it.
        click(R.id.log_out_textview);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertTrue(activity.isFinishing());
        assertFalse(SessionManager.getInstance(activity).isLoggedIn());
        assertEquals(MessagingService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Flags are compared exactly, so any extra flag on the Intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        // The same Intent builds the welcome screen, which must show the intro text now that no
        // session is stored.
        OnBoardActivity welcome = Robolectric.buildActivity(OnBoardActivity.class, next).setup().get();
        settle();
        assertEquals(activity.getString(R.string.intro),
                ((TextView) welcome.findViewById(R.id.intro_textview)).getText().toString());
    }

    @Test
    public void shopAdOpensWebViewAndBrandOpensItsProducts() throws Exception {
        click(R.id.shop_button);
        assertTrue(shown() instanceof ShopFragment);
        assertEquals("Brands we like",
                ((TextView) shown().getView().findViewById(R.id.brand_title_textview)).getText().toString());

        shown().getView().findViewById(R.id.ad_image_view).performClick();
        // The ad opens an activity, not a fragment, so it is caught as the activity's next started
        // Intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), intent.getComponent().getClassName());
        CustomWebviewActivity webviewActivity = Robolectric.buildActivity(CustomWebviewActivity.class, intent).setup().get();
        WebView webView = find(webviewActivity.getWindow().getDecorView(), WebView.class);
        // Only the end of the URL is checked, so the result does not depend on the server's base
        // URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/shop/roll-along"));
        assertEquals("Roll Along", webviewActivity.getTitle().toString());

        GridView brands = (GridView) shown().getView().findViewById(R.id.affiliate_brand_grid_view);
        // Three brands in the grid; brand 1 must then list two products, the first named as
        // asserted below.
        assertEquals(3, brands.getAdapter().getCount());
        // getView with a null convertView builds a fresh cell not attached to the grid, yet its
        // click listener still opens the brand detail.
        brands.getAdapter().getView(1, null, brands).performClick();
        settle();
        assertTrue(shown() instanceof BrandDetailFragment);
        ListView products = (ListView) shown().getView().findViewById(R.id.brand_product_list_view);
        assertEquals(2, products.getAdapter().getCount());
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("Pregnancy pillow", ((TextView) row.findViewById(R.id.product_name_textview)).getText().toString());
    }

    /** Close tapped twice: the second closing animation ends when the Doctor screen has gone. */
    @Test
    public void doctorClosedTwiceClosesOnlyItself() throws Exception {
        click(R.id.doctor_button);
        View close = shown().getView().findViewById(R.id.close_image_button);
        close.performClick();
        // Both taps come before any looper time passes, so the second lands while the first
        // closing animation is still running; one second then lets both end.
        close.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(shown());
        // The second close must remove only the Doctor screen and must not finish the hub.
        assertFalse(activity.isFinishing());
    }

    /**
     * With no due date: a partner whose parent has none reads "not available", and an expecting
     * user's due date row opens the picker.
     */
    @Test
    public void profileWithoutADueDate() throws Exception {
        SessionManager sm = SessionManager.getInstance(activity);
        User user = sm.getUser();
        User parent = new User();
        parent.setName("Mia");
        // The session's user becomes a relative whose parent has only a name, so neither gives a
        // due date; createLoginSession stores the change.
        user.setType(User.TYPE_RELATIVE);
        user.setParent(parent);
        sm.createLoginSession(user);
        click(R.id.profile_button);
        assertEquals(activity.getString(R.string.not_available), text(R.id.due_date_profile));
        activity.onBackPressed();

        user.setType(User.TYPE_EXPECTING);
        user.setDueDate(null);
        // The shared preferences are cleared before the second session, so nothing stored for the
        // relative session remains.
        sm.getSharedPreference().edit().clear().commit();
        sm.createLoginSession(user);
        click(R.id.profile_button);
        shown().getView().findViewById(R.id.due_date_profile).performClick();
        // The picker is held by the framework FragmentManager, so that manager's pending
        // transactions are run before it is looked up by its tag.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("Date"));
    }

    /** Back from the spinner and then the profile while a new due date is saved: it is kept. */
    @Test
    public void dueDateSavedAfterLeavingTheProfileIsKept() throws Exception {
        click(R.id.profile_button);
        Calendar due = Calendar.getInstance();
        // The date 100 days ahead is passed to onDateSet directly, with no picker, using
        // Calendar's 0-based month.
        due.add(Calendar.DAY_OF_YEAR, 100);
        ((ProfileFragmentV2) shown()).onDateSet(null, due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        // Pending transactions are run so the progress dialog exists; it is dismissed as Back
        // would, and the next Back leaves the profile while the save is still awaited.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progress_dialog")).dismiss();
        activity.onBackPressed();
        settle();

        assertNull(shown());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates are compared as yyyy-MM-dd strings, so only the day has to match.
        assertEquals(format.format(due.getTime()), format.format(SessionManager.getInstance(activity).getUser().getDueDate()));
    }

    /** A server that saves the weight unit but answers with no body: the session keeps its unit. */
    @Test
    public void weightUnitSaveAnsweredWithNoBody() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports once the server is
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // 204 with a length of -1 sends headers only, with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        RestClient.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // From here RestClient sends every request to this server instead of WelvaniaServer.
        click(R.id.profile_button);
        ((ViewGroup) activity.findViewById(R.id.toggle_weight_switch)).getChildAt(1).performClick();
        settle();
        // stop(0) closes the server at once, with no wait for open exchanges.
        server.stop(0);

        // The unit stays KG, so an empty reply must not change the stored session.
        assertEquals(User.WEIGHT_UNIT_KG, SessionManager.getInstance(activity).getUser().getWeightUnit());
    }

    /** The brands request fails after the user has left the shop. */
    @Test
    public void shopLeftBeforeItsRequestFails() throws Exception {
        // With the server stopped first, the shop's brands request fails.
        WelvaniaServer.stop();
        activity.findViewById(R.id.shop_button).performClick();
        // Running the pending transaction puts the shop fragment in place before Back, so Back
        // removes that fragment and not an uncommitted one.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        settle();

        // The failure arrives after the shop has gone and must leave the frame empty.
        assertNull(shown());
    }

    @Test
    public void brandOpenedThroughItsFactoryListsItsProducts() throws Exception {
        // The detail is built only from newInstance's arguments, with no Shop screen before it.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_base_ui, BrandDetailFragment.newInstance("Little Sprout", null, 1)).commit();
        settle();

        ListView products = (ListView) shown().getView().findViewById(R.id.brand_product_list_view);
        assertEquals(2, products.getAdapter().getCount());
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    private static void touch(View view, int action) {
        // The down and event times are equal because each call produces a single event, not a
        // gesture with its own history.
        long now = SystemClock.uptimeMillis();
        // One pointer at 10,10 in the view's coordinates, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Two seconds of looper time let animations the event started run to their end before the
        // caller checks the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Fragment shown() {
        // null when no screen is open over the pages.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_base_ui);
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private static String itemText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // A row can be a bare TextView or a layout; in a layout, the first TextView found
        // depth-first is read.
        TextView textView = row instanceof TextView ? (TextView) row : find(row, TextView.class);
        return textView.getText().toString();
    }

    /** Runs the main looper until every server reply has been handled. */
    private static void settle() throws InterruptedException {
        // Loops while awaitReplies returns true, idling after each wait so callbacks the replies
        // posted can run and make further requests.
        shadowOf(getMainLooper()).idle();
        while (RestClient.awaitReplies()) {
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Depth-first in child order, checking the view itself before its children; returns null when
     * no view matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
