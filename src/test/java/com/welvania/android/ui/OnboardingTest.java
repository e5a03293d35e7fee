/*
 * Walks OnBoardActivity's questionnaire, registration and login screens as a user would, against a
 * WelvaniaServer started for each test, with the SessionManager singleton cleared so each test
 * begins with no session. The fragment in container_view is the current screen; the helpers find
 * fields in it, type, press Done or tap list rows, and idle the main looper after each step.
 * Requests made by the screens are waited out with awaitServer, and errors are read from the
 * Snackbar's text view. Some accounts are created directly through the API first, to collide with
 * or to log in as.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.welvania.android.R;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.Welvania;
import com.welvania.android.model.User;
import com.welvania.android.questionnaire.QuestionDesign;
import com.welvania.android.questionnaire.ui.ChineseRegistrationQuestionFragment;
import com.welvania.android.questionnaire.ui.ChoiceQuestionFragment;
import com.welvania.android.questionnaire.ui.DueDateQuestionFragment;
import com.welvania.android.session.SessionManager;
import com.welvania.server.WelvaniaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding (the questionnaire, registration and login), driven through OnBoardActivity as a
 * user would, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private OnBoardActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server and base URL are set before the activity is built, so any request it makes at
        // start already reaches this test's server.
        RestClient.setBaseUrl(WelvaniaServer.start(0));
        // The SessionManager singleton outlives a test's application; each test starts without it.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(OnBoardActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        WelvaniaServer.stop();
    }

    @Test
    public void questionnaireFollowsConditionsTitlesAndBack() {
        click(R.id.lets_get_started_button);
        answer("Anna");
        // The question after the name has a title built from the name just given.
        assertTrue(text(R.id.name_question_textview).contains("Anna"));

        choose(1); // relative: due date, weight and nickname are for the pregnant only
        assertTrue(fragment() instanceof ChineseRegistrationQuestionFragment);

        // Back returns to the type question, where the pregnant answer leads to the due date
        // question instead.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(fragment() instanceof ChoiceQuestionFragment);
        choose(0); // pregnant
        assertTrue(fragment() instanceof DueDateQuestionFragment);
    }

    /** A question whose condition is on a question that was not asked is left out, not stuck on. */
    @Test
    public void conditionOnAQuestionNotAskedLeavesItOut() {
        // A three-question design read by Gson, whose fromJson accepts the unquoted names; the
        // nickname question depends on user_type, which no question here asks.
        activity.startQuestionare(new Gson().fromJson("{questions: [{id: name, type: text, title: Name},"
                + " {id: baby_nickname, type: text, title: Nickname, conditions: [{lhs: user_type, op: eq, rhs: pregnant}]},"
                + " {id: city, type: text, title: City}]}", QuestionDesign.class), "TEST");
        answer("Anna");
        // After the name, the design goes straight to the city question.
        assertEquals("City", text(R.id.name_question_textview));
    }

    /** A refused registration shows the server's message, after Done and after the button. */
    @Test
    public void refusedRegistrationShowsTheServersMessage() throws Exception {
        // An account already owns this number, so the second attempt below is refused for that
        // reason.
        registerOnServer("Mia", "5550100");
        click(R.id.lets_get_started_button);
        answer("Tom");
        choose(1); // relative
        // Done on an empty field sends the request with no number, and the server's refusal text
        // is shown unchanged.
        answer(""); // no number
        awaitServer();
        assertEquals("Missing phone", snack());
        type(R.id.enter_phone_number_edittext, "5550100");
        click(R.id.get_a_code_button);
        awaitServer();
        assertEquals("This phone number is already registered, please log in", snack());
    }

    @Test
    public void registerBySmsThenPartnerInvitationCode() throws Exception {
        User partner = registerOnServer("Mia", "5550100");
        click(R.id.lets_get_started_button);
        answer("Tom");
        choose(1); // relative
        type(R.id.enter_phone_number_edittext, "5550101");
        click(R.id.get_a_code_button);
        awaitServer();
        // The code the server recorded for this number is typed into the code screen and submitted
        // with Done.
        answer(WelvaniaServer.lastCode("5550101"));
        awaitServer();
        assertTrue(SessionManager.getInstance(activity).isLoggedIn());

        click(R.id.lets_get_started_button); // "onboarding complete"
        // The first account's invitation code links the new relative to it as parent.
        type(R.id.invitation_code_edittext, partner.getInvitationCode());
        click(R.id.invitation_connect_button);
        awaitServer();

        User user = SessionManager.getInstance(activity).getUser();
        assertEquals("Tom", user.getName());
        assertEquals(User.TYPE_RELATIVE, user.getType());
        assertEquals("Mia", user.getParent().getName());
        assertHubOpened();
    }

    @Test
    public void registerLaterWithCalculatedDueDate() {
        click(R.id.lets_get_started_button);
        answer("Anna");
        choose(0); // pregnant
        click(R.id.calculate_due_date_textview);
        // The picker is the date-time picker library's dialog, held by the framework
        // FragmentManager under the tag due_date.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("due_date");
        picker.getView().findViewById(R.id.ok).performClick(); // last period: today
        shadowOf(getMainLooper()).idle();
        click(R.id.skip_question); // weight
        click(R.id.skip_question); // baby nickname
        click(R.id.register_later_textview);

        SessionManager sm = SessionManager.getInstance(activity);
        // Register later gives a temporary session, not a full login.
        assertTrue(sm.isTemporarilyLoggedIn());
        assertFalse(sm.isLoggedIn());
        assertEquals("Anna", sm.getUser().getName());
        Calendar dueDate = Calendar.getInstance();
        // With a last period of today, the due date is expected 280 days later; both sides are
        // formatted yyyy-MM-dd, so only the day is compared.
        dueDate.add(Calendar.DAY_OF_YEAR, 280);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(format.format(dueDate.getTime()), format.format(sm.getUser().getDueDate()));
        assertHubOpened();
    }

    @Test
    public void logInBySmsCode() throws Exception {
        registerOnServer("Mia", "5550100");
        click(R.id.already_have_account_textview);
        click(R.id.get_login_code_button); // no number yet
        awaitServer();
        assertEquals("Missing phone", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

        type(R.id.enter_login_phone_number_edittext, "5550100");
        click(R.id.get_login_code_button);
        awaitServer();
        answer(WelvaniaServer.lastCode("5550100"));
        awaitServer();

        SessionManager sm = SessionManager.getInstance(activity);
        assertTrue(sm.isLoggedIn());
        assertEquals("Mia", sm.getUser().getName());
        assertHubOpened();
    }

    @Test
    public void emailLoginRejectedShowsTheServerMessage() throws Exception {
        // onSubmit is called directly with the LOGIN action, bypassing the login screen's fields.
        activity.onSubmit("LOGIN", "anna@example.com", "wrong");
        awaitServer();
        assertEquals("Wrong email or password", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    /**
     * The code screen that ends an email registration (not the built flavour's way, so opened
     * directly): a reply that comes after the screen has gone is dropped, and cancel ends the
     * registration.
     */
    @Test
    public void confirmationCodeScreenDropsALateReplyAndCancels() throws Exception {
        // smsRegister alone makes the server record a code for the number without verifying it.
        new RestClient().getApiService().smsRegister("Tom", "2030-01-01", User.TYPE_EXPECTING, null, "5550102").execute();
        ActivityController<RegistrationConfirmationActivity> left = Robolectric.buildActivity(RegistrationConfirmationActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        EditText code = (EditText) left.get().findViewById(R.id.edit_confirmation_code);
        code.setText(WelvaniaServer.lastCode("5550102"));
        // Done submits the code; the activity is destroyed before the reply is handled.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        left.pause().stop().destroy();
        awaitServer();
        // The destroyed screen started nothing, so the late reply was dropped.
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // A verified account is stored as the session, so cancel has a registration to end.
        SessionManager.getInstance(activity).createLoginSession(registerOnServer("Mia", "5550100"));
        RegistrationConfirmationActivity confirmation = Robolectric.buildActivity(RegistrationConfirmationActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        confirmation.findViewById(R.id.image_cancel).performClick();
        assertTrue(confirmation.isFinishing());
        assertFalse(SessionManager.getInstance(activity).isLoggedIn());
    }

    /** Back from the code screen within its 30 s resend countdown: the countdown ends with it. */
    @Test
    public void backFromCodeScreenStopsItsCountdown() throws Exception {
        toCodeScreen();
        activity.onBackPressed();
        // Two seconds of looper time let any countdown tick still pending fire; the phone screen
        // must stay the one shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(fragment() instanceof ChineseRegistrationQuestionFragment);
    }

    /** The code screen left while its code is being checked: the late refusal is dropped. */
    @Test
    public void codeScreenLeftWhileCheckingDropsTheReply() throws Exception {
        toCodeScreen();
        // The value of the static running field is the lock held by the block below.
        Field running = WelvaniaServer.class.getDeclaredField("running");
        running.setAccessible(true);
        synchronized (running.get(null)) { // the server answers only once the user has left
            answer("0000");
            ShadowDialog.getLatestDialog().onBackPressed(); // back closes the spinner
            shadowOf(getMainLooper()).idle();
            activity.onBackPressed(); // and leaves the screen
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Once the lock is released the refusal arrives; after its callback runs, the phone screen
        // must still be the one shown.
        awaitServer();
        assertTrue(fragment() instanceof ChineseRegistrationQuestionFragment);
    }

    /**
     * Takes a relative's registration as far as the code screen, for a number no account owns.
     */
    private void toCodeScreen() throws Exception {
        click(R.id.lets_get_started_button);
        answer("Tom");
        choose(1); // relative
        type(R.id.enter_phone_number_edittext, "5550101");
        click(R.id.get_a_code_button);
        awaitServer();
    }

    private User registerOnServer(String name, String phone) throws Exception {
        Welvania service = new RestClient().getApiService();
        service.smsRegister(name, "2030-01-01", User.TYPE_EXPECTING, null, phone).execute();
        // Verifies with the code the server recorded, returning the verified User.
        return service.verifyEmail(WelvaniaServer.lastCode(phone)).execute().body();
    }

    private Fragment fragment() {
        // Idles first, so committed transactions have run before the container is read.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_view);
    }

    private void click(int id) {
        fragment().getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) fragment().getView().findViewById(id)).setText(text);
    }

    /** Types into the screen's focused field and presses the keyboard's Done. */
    private void answer(String text) {
        // The current screen's focused field is cast to EditText, so a screen with no focused
        // field fails here.
        EditText field = (EditText) fragment().getView().findFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
    }

    private void choose(int position) {
        RecyclerView list = (RecyclerView) fragment().getView().findViewById(R.id.listview);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the position must
        // be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) fragment().getView().findViewById(id)).getText().toString();
    }

    private String snack() {
        TextView snack = (TextView) activity.findViewById(R.id.snackbar_text);
        // null when no Snackbar is shown.
        return snack == null ? null : snack.getText().toString();
    }

    private void awaitServer() throws InterruptedException {
        // Unlike settle in the other test classes, this does not idle before the first wait.
        while (RestClient.awaitReplies()) {
            shadowOf(getMainLooper()).idle();
        }
    }

    private void assertHubOpened() {
        // Takes the next started Intent off the queue, so each hub start can be checked only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseUIActivity.class.getName(), next.getComponent().getClassName());
    }
}
