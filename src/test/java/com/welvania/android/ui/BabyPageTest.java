/*
 * Drives the hub's Baby page and the movement screens under Robolectric, through clicks, touches
 * and the main looper. openBabyPage starts a temporary session for a user due in 100 days, builds
 * BaseUIActivity and returns the BabyFragment's view. The movement screens ask one question per
 * fragment in container_view: question, answerText and choose answer them, and startNext builds
 * the activity the previous screen started with its intent. setUp clears the session singleton and
 * all BabyMovement rows, and store seeds rows directly. tearDown destroys the hub this test kept
 * in hubController.
 */
package com.welvania.android.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleEntry;
import com.welvania.android.R;
import com.welvania.android.chart.BabyMovementEntry;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.v2.BabyFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.view.BabyMovementsChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub's Baby page: the week view; a movement added by hand or timed lands in
 * the chart, selecting it shows it, and it can be edited and deleted; a kick-count session ends in
 * its description with the counted kicks.
 */
@RunWith(RobolectricTestRunner.class)
// The kick counter times taps with System.currentTimeMillis(), which follows the test clock only
// in instrumented classes.
@Config(sdk = 35, instrumentedPackages = "com.welvania.android.ui")
public class BabyPageTest {

    /**
     * Kept so tests can pause and resume the hub, which reloads the chart, and so tearDown can
     * destroy it; null when no hub was opened or a test destroyed it itself.
     */
    private ActivityController<BaseUIActivity> hubController;
    private BaseUIActivity hub;

    @Before
    public void setUp() throws Exception {
        // Animations end at once, so the test clock moves only as the test says (a running
        // animator would otherwise carry it to the animation's end).
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        // A fresh session for this test's application, and an empty Realm.
        Field instance = SessionManager.class.getDeclaredField("instance");
        // Clears the SessionManager singleton so getInstance builds one for this test's
        // application.
        instance.setAccessible(true);
        instance.set(null, null);
        // Only BabyMovement rows are removed; other Realm data stays.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (BabyMovement movement : realm.where(BabyMovement.class).findAll()) {
            movement.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    @After
    public void tearDown() {
        // A test that destroys the hub sets this to null, so it is not destroyed twice.
        if (hubController != null) {
            hubController.pause().stop().destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void babyPageOpensOnTheCurrentWeekAndPagesThroughWeeks() throws Exception {
        View baby = openBabyPage();   // due in 100 days: 180 days gone, week 25 + 5 days
        ViewPager pager = (ViewPager) baby.findViewById(R.id.progress_meter_view_pager);
        int[] weights = hub.getResources().getIntArray(R.array.baby_weights_details);
        // The pager's item index is the week number, so item 25 is the current week.
        assertEquals(25, pager.getCurrentItem());
        assertEquals("25 +5", text(baby, R.id.week_preview_textview));
        assertEquals("100", text(baby, R.id.days_left_preview_textview));
        // The preview weight comes from the same array, indexed by the week.
        assertEquals(WelvaniaUtils.convertWeight(weights[25], User.WEIGHT_UNIT_KG, hub), text(baby, R.id.weight_preview_textview));

        // the page shows that week's development image once the loader has it
        Bitmap expected = BitmapFactory.decodeResource(hub.getResources(), R.drawable.baby_development_week_26);
        ImageView image = null;
        // ViewPager also keeps neighbouring pages as children; the page in view is the one whose
        // left edge, less padding, equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                image = (ImageView) page.findViewById(R.id.babyDevelopmentImageview);
            }
        }
        int shownColor = 0;
        // The loader works off the main thread: each round sleeps, then idles to deliver its
        // result. It compares the shown centre pixel with the expected bitmap's pixel at (32, 32)
        // and gives up after 100 rounds, about five seconds.
        for (int i = 0; i < 100 && shownColor != expected.getPixel(32, 32); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            shownColor = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        }
        assertEquals(expected.getPixel(32, 32), shownColor);

        // Moves without smooth scrolling, and the idle lets the page-change listeners update the
        // previews.
        pager.setCurrentItem(26, false);
        shadowOf(getMainLooper()).idle();
        // Only the week changes; the days part stays +5.
        assertEquals("26 +5", text(baby, R.id.week_preview_textview));
        assertEquals(WelvaniaUtils.convertWeight(weights[26], User.WEIGHT_UNIT_KG, hub), text(baby, R.id.weight_preview_textview));
        baby.findViewById(R.id.return_to_current_week_button).performClick();
        assertEquals(25, pager.getCurrentItem());
    }

    @Test
    public void movementAddedByHandShowsInTheChartAndCanBeEditedAndDeleted() {
        View baby = openBabyPage();
        baby.findViewById(R.id.add_baby_movement_button).performClick();
        // The add button starts the add activity, built here from the intent the hub started.
        AddBabyMovementActivity add = (AddBabyMovementActivity) startNext(hub, AddBabyMovementActivity.class);

        // date: the picker's OK on today, then the time picker's OK on now
        add.findViewById(R.id.input_datetime_edittext).performClick();
        clickPickerOk(add, "Datepickerdialog");
        clickPickerOk(add, "Timepickerdialog");
        // The questions come in order: duration 5, the first type (KICK), then the note.
        answerText(add, "5");
        choose(add, 0);
        answerText(add, "strong one");
        assertTrue(add.isFinishing());

        // Pause and resume reload the chart from Realm.
        hubController.pause().resume();
        BabyMovementsChart chart = (BabyMovementsChart) baby.findViewById(R.id.baby_movement_chart_bubble);
        List<BubbleEntry> entries = chart.getData().getDataSetByIndex(0).getYVals();
        assertEquals(1, entries.size());
        // Each bubble entry carries its BabyMovement as data.
        BabyMovement movement = (BabyMovement) entries.get(0).getData();
        assertEquals("KICK", movement.getType());
        assertEquals(5, movement.getDuration());
        assertEquals("strong one", movement.getNote());
        // A new movement stays dirty until a sync pushes it.
        assertTrue(movement.isDirty());

        tapBubble(chart, entries.get(0));
        assertEquals(View.VISIBLE, baby.findViewById(R.id.baby_movement_chart_details_linear_layout).getVisibility());
        assertEquals("strong one", text(baby, R.id.baby_movement_note_textview));

        // edit: the form comes filled in; a new duration is saved to the same row
        baby.findViewById(R.id.edit_baby_movement_button).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText duration = (EditText) form.findViewById(R.id.movement_duration);
        assertEquals("5", duration.getText().toString());
        duration.setText("99999999999");   // past int range: no save
        assertFalse(form.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        duration.setText("8");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The movement read before the edit changes in place, so the save wrote the same row.
        assertEquals(8, movement.getDuration());
        assertEquals(View.GONE, baby.findViewById(R.id.baby_movement_chart_details_linear_layout).getVisibility());

        // The chart reloaded after the save, so the entry is read again before it is tapped.
        tapBubble(chart, chart.getData().getDataSetByIndex(0).getYVals().get(0));
        baby.findViewById(R.id.delete_baby_movement_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The row is flagged deleted rather than removed, and the chart leaves it out.
        assertTrue(movement.isDeleted());
        assertEquals(0, chart.getData().getYValCount());
    }

    @Test
    public void timedMovementShowsInTheChart() {
        View baby = openBabyPage();
        baby.findViewById(R.id.time_movement_button).performClick();
        BabyMovementActivity timer = (BabyMovementActivity) startNext(hub, BabyMovementActivity.class);

        // held for two and a half seconds: the ticks at 0, 1 and 2 s count 3
        View ring = timer.findViewById(R.id.root_linear_layout);
        // Held down while the looper clock runs 2500 ms, then released.
        touch(ring, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        touch(ring, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("3", text(timer.getWindow().getDecorView(), R.id.time_counter_textview));
        timer.findViewById(R.id.done_button).performClick();
        // Duration 3 from the counter, the second type (HICCUP), and an empty note, which still
        // finishes the screen.
        choose(timer, 1);
        answerText(timer, "");
        assertTrue(timer.isFinishing());

        hubController.pause().resume();
        BabyMovementsChart chart = (BabyMovementsChart) baby.findViewById(R.id.baby_movement_chart_bubble);
        BabyMovement movement = (BabyMovement) chart.getData().getDataSetByIndex(0).getYVals().get(0).getData();
        assertEquals("HICCUP", movement.getType());
        assertEquals(3, movement.getDuration());
    }

    /** Back on the timer, the first question, leaves it also when the timer is on the back stack. */
    @Test
    public void backOnTheTimerLeavesIt() {
        // With skipFirstFragmentToBackStack false, the first question is on the back stack, and
        // back must still finish the activity.
        BabyMovementActivity timer = Robolectric.buildActivity(BabyMovementActivity.class,
                new Intent().putExtra("skipFirstFragmentToBackStack", false)).setup().get();
        timer.onBackPressed();
        assertTrue(timer.isFinishing());
    }

    @Test
    public void kickCountSessionEndsInItsDescription() {
        // Nothing in the program starts the kick counter, so it is opened directly.
        TrackBabyMovementActivity track = Robolectric.buildActivity(TrackBabyMovementActivity.class).setup().get();
        View tapArea = track.findViewById(R.id.tracking_starter_view);
        // The first tap starts the session and counts as the first kick.
        tapArea.performClick();
        shadowOf(getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        tapArea.performClick();   // within five minutes of the last kick: a click, not a kick
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        // Six minutes after the last kick, so it counts: 2 kicks among 3 clicks.
        tapArea.performClick();
        assertEquals("2", text(track.getWindow().getDecorView(), R.id.move_count_textview));
        assertEquals("3", text(track.getWindow().getDecorView(), R.id.total_clicks_textview));

        track.findViewById(R.id.baby_movements_done_button).performClick();
        // Done starts the type screen, and the first choice is followed by the note.
        BabyMovementActivityV2 type = (BabyMovementActivityV2) startNext(track, BabyMovementActivityV2.class);
        choose(type, 0);
        answerText(type, "after lunch");

        MovementDescActivity desc = (MovementDescActivity) startNext(type, MovementDescActivity.class);
        View root = desc.getWindow().getDecorView();
        assertEquals("2", text(root, R.id.move_count_textview));
        assertEquals("3", text(root, R.id.total_clicks_textview));
        // The description shows the note in quotes.
        assertEquals("\"after lunch\"", text(root, R.id.baby_movement_note_textview));
        // The grid has one entry per counted kick: 2.
        assertEquals(2, ((GridView) desc.findViewById(R.id.move_record_time_gridview)).getAdapter().getCount());
    }

    @Test
    public void kickCountStartsAgainAfterAFullHourAndReset() {
        TrackBabyMovementActivity track = Robolectric.buildActivity(TrackBabyMovementActivity.class).setup().get();
        View tapArea = track.findViewById(R.id.tracking_starter_view);
        tapArea.performClick();
        // The looper runs its posted timers through 61 minutes, past the hour the session lasts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(61));
        track.findViewById(R.id.time_reset_button).performClick();
        // Reset is confirmed in its dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_close).performClick();

        touch(tapArea, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up make one tap; after the reset it counts from one.
        touch(tapArea, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(getMainLooper()).idle();
        assertEquals("1", text(track.getWindow().getDecorView(), R.id.move_count_textview));
    }

    /**
     * Movements of one day share its column: there are fewer day labels than bubbles, and a tap
     * still selects the movement under it. A "BELLY" movement (the third choice of the timer and
     * kick-count designs) can be edited, and a counted one opens its description.
     */
    @Test
    public void eachMovementOfADayCanBeSelectedEditedAndOpened() {
        // Yesterday at 8:00 and 20:00, then today at 8:00; only today's movement has a move count
        // (2).
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        day.set(Calendar.HOUR_OF_DAY, 8);
        store("a", day, "KICK", 0, "morning");
        day.set(Calendar.HOUR_OF_DAY, 20);
        store("b", day, "BELLY", 0, "evening");
        day.add(Calendar.DAY_OF_YEAR, 1);
        day.set(Calendar.HOUR_OF_DAY, 8);
        store("c", day, "KICK", 2, "today");

        View baby = openBabyPage();
        BabyMovementsChart chart = (BabyMovementsChart) baby.findViewById(R.id.baby_movement_chart_bubble);
        // Two day labels for three bubbles: both of yesterday's movements share its column.
        assertEquals(2, chart.getData().getXValCount());
        List<BubbleEntry> entries = chart.getData().getDataSetByIndex(0).getYVals();
        assertEquals(3, entries.size());

        tapBubble(chart, entries.get(1));
        assertEquals("evening", text(baby, R.id.baby_movement_note_textview));
        baby.findViewById(R.id.edit_baby_movement_button).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The idle lets the edit form fill in before it is saved.
        shadowOf(getMainLooper()).idle();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Saving the form as filled stores SLIGHT for the BELLY row and keeps its note.
        BabyMovement edited = (BabyMovement) entries.get(1).getData();
        assertEquals("SLIGHT", edited.getType());
        assertEquals("evening", edited.getNote());

        // The edit reloaded the chart, so the entries are read again.
        entries = chart.getData().getDataSetByIndex(0).getYVals();
        tapBubble(chart, entries.get(2));
        assertEquals("today", text(baby, R.id.baby_movement_note_textview));
        // The counted movement links to its description, which is started with the movement's
        // local id.
        baby.findViewById(R.id.more_about_this_movement_textview).performClick();
        Intent desc = shadowOf(hub).getNextStartedActivity();
        assertEquals(MovementDescActivity.class.getName(), desc.getComponent().getClassName());
        assertEquals("c", desc.getStringExtra("movement_id"));
    }

    private View openBabyPage() {
        return openBabyPage(User.TYPE_EXPECTING);
    }

    private View openBabyPage(String type) {
        User user = new User();
        user.setName("Anna");
        user.setType(type);
        // A kilogram unit, so the weight previews compare against convertWeight with
        // WEIGHT_UNIT_KG.
        user.setWeightUnit(User.WEIGHT_UNIT_KG);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 100);
        user.setDueDate(due.getTime());
        // a user who chose "register later"
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createTemporaryLoginSession(user);

        // setup runs create through resume.
        hubController = Robolectric.buildActivity(BaseUIActivity.class).setup();
        hub = hubController.get();
        // 200 ms of looper time let posted work add the hub's fragments before they are searched.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BabyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Baby page");
    }

    /**
     * A partner views movements only: no add button, also after a bubble is deselected; and a
     * reload of the chart (here on resume) closes the details of the dropped selection.
     */
    @Test
    public void partnerSelectionShowsNoAddButtonAndReloadClosesTheDetails() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 2);
        // A single movement today at 2:00, seen by a relative.
        store("p", day, "KICK", 0, "night");
        View baby = openBabyPage(User.TYPE_RELATIVE);
        BabyMovementsChart chart = (BabyMovementsChart) baby.findViewById(R.id.baby_movement_chart_bubble);
        View details = baby.findViewById(R.id.baby_movement_chart_details_linear_layout);
        BubbleEntry entry = chart.getData().getDataSetByIndex(0).getYVals().get(0);

        tapBubble(chart, entry);
        assertEquals(View.VISIBLE, details.getVisibility());
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth(), 0);   // away from the bubble
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth(), 0);
        assertEquals(View.GONE, details.getVisibility());
        // A relative has no add button, also after a bubble is deselected.
        assertEquals(View.GONE, baby.findViewById(R.id.add_baby_movement_button_layout).getVisibility());

        tapBubble(chart, entry);
        // The reload on resume drops the selection, and its details close with it.
        hubController.pause().resume();
        assertEquals(View.GONE, details.getVisibility());
    }

    /**
     * A new due date in the session moves the pager to the new current week; a page that is gone
     * no longer follows the session.
     */
    @Test
    public void pageFollowsANewDueDateUntilItIsGone() {
        View baby = openBabyPage();
        ViewPager pager = (ViewPager) baby.findViewById(R.id.progress_meter_view_pager);
        SessionManager sm = SessionManager.getInstance(hub);
        User user = sm.getUser();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 50);   // 230 days gone: week 32
        user.setDueDate(due.getTime());
        // Storing the session again notifies the open page, which follows it after the idle.
        sm.createTemporaryLoginSession(user);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(32, pager.getCurrentItem());

        // The hub is destroyed here, and the field is cleared so tearDown does not destroy it
        // again.
        hubController.pause().stop().destroy();
        hubController = null;
        String weight = text(baby, R.id.weight_preview_textview);
        // A unit change would alter the weight text of a page that still followed the session.
        user.setWeightUnit(User.WEIGHT_UNIT_POUND);
        sm.createTemporaryLoginSession(user);
        assertEquals(weight, text(baby, R.id.weight_preview_textview));
    }

    /**
     * Writes a movement directly, with a fixed duration of 3, in its own transaction on an
     * instance it opens and closes.
     */
    private static void store(String localId, Calendar date, String type, int moveCount, String note) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BabyMovement movement = new BabyMovement();
        movement.setLocalId(localId);
        movement.setType(type);
        movement.setDuration(3);
        movement.setMoveCount(moveCount);
        movement.setDate(date.getTime());
        movement.setNote(note);
        movement.setDeleted(false);
        realm.copyToRealmOrUpdate(movement);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Takes the next intent the screen started, checks its target, and builds that activity with
     * the same intent so its extras pass. setup runs it through resume, and the idle commits its
     * first question.
     */
    private static Activity startNext(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return started;
    }

    private static View question(Activity activity) {
        // Idles first, so a question fragment committed by the last answer is in container_view.
        shadowOf(getMainLooper()).idle();
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.container_view).getView();
    }

    private static void answerText(Activity activity, String answer) {
        EditText input = (EditText) question(activity).findViewById(R.id.input_name_edittext);
        input.setText(answer);
        // Done on the keyboard action submits the answer, as the soft keyboard's Done would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
    }

    private static void choose(Activity activity, int position) {
        RecyclerView list = (RecyclerView) question(activity).findViewById(R.id.listview);
        // The list has no size until it is measured, so a fixed 480 by 800 layout creates view
        // holders for the top positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void clickPickerOk(Activity activity, String tag) {
        // The pickers live in the platform fragment manager; pending transactions are run so the
        // dialog can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the chart where it draws this entry's bubble. */
    private static void tapBubble(BabyMovementsChart chart, BubbleEntry entry) {
        chart.getHighlightByTouchPoint(0, 0);   // lays the values out on the chart's current size
        // Chart values: x is the movement's day column and y the entry's value; the transformer
        // turns them into pixels in place.
        float[] pt = {((BabyMovementEntry) entry).getDayIndex(), entry.getVal()};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt);
        touch(chart, MotionEvent.ACTION_DOWN, pt[0], pt[1]);
        touch(chart, MotionEvent.ACTION_UP, pt[0], pt[1]);
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and up events share the current uptime and no modifier keys; each event is recycled
        // after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
