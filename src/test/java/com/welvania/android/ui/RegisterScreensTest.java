/*
 * Checks the sign-up forms of both registration activities under Robolectric. Once the expecting
 * type is chosen, the due-date calculator must close on Back without finishing the activity. An
 * expecting user also cannot register without a due date, even though a name alone enables the
 * button for a relative.
 */
package com.welvania.android.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.welvania.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration forms of the other sign-up screens: type choice, due date and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {

    @Test
    public void backClosesTheDueDateCalculatorFirst() {
        // The same Back behaviour is checked on both screens, each built fresh by setup(), so
        // nothing carries over from one to the other.
        for (Class<? extends FragmentActivity> screen : new Class[] {DigitRegisterActivity.class, RegisterActivity.class}) {
            FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.pregnantuser).performClick();
            activity.findViewById(R.id.textView_calculate_my_due_date).performClick();
            // Idling runs the calculator fragment's transaction, so there is something on top for
            // Back to close.
            shadowOf(getMainLooper()).idle();

            activity.onBackPressed();
            shadowOf(getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.registry));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fields).getVisibility());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void expectingWithoutDueDateCannotRegister() {
        DigitRegisterActivity activity = Robolectric.buildActivity(DigitRegisterActivity.class).setup().get();
        activity.findViewById(R.id.relativeuser).performClick();
        ((EditText) activity.findViewById(R.id.name_register)).setText("Tom");
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());

        // Back leaves the relative form for the type choice; after choosing expecting, with no due
        // date set, the button must be disabled.
        activity.onBackPressed();
        activity.findViewById(R.id.pregnantuser).performClick();
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
    }
}
