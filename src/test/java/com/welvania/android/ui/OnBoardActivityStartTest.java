/*
 * Builds OnBoardActivity under Robolectric in two states: with no session it must show the intro
 * text, and with a user stored through SessionManager it must start BaseUIActivity and finish. The
 * singleton is cleared before each test, so the session comes only from what that test stores.
 */
package com.welvania.android.ui;

import android.content.Intent;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher shows the welcome screen, or with a stored session opens the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardActivityStartTest {

    @Before
    public void forgetSessionManager() throws Exception {
        // The SessionManager singleton outlives a test's application; each test starts without it.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void launcherShowsWelcomeScreen() {
        OnBoardActivity activity = Robolectric.buildActivity(OnBoardActivity.class).setup().get();
        // Idling runs work posted during start-up before the intro text is read.
        shadowOf(getMainLooper()).idle();

        TextView intro = (TextView) activity.findViewById(R.id.intro_textview);
        assertEquals(activity.getString(R.string.intro), intro.getText().toString());
    }

    @Test
    public void storedSessionOpensHub() {
        // No server runs in this class; the user is built locally and only stored.
        User user = new User();
        user.setName("Anna");
        user.setToken("token");
        user.setType(User.TYPE_EXPECTING);
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).createLoginSession(user);

        OnBoardActivity activity = Robolectric.buildActivity(OnBoardActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseUIActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the launcher closed itself after starting the hub.
        assertTrue(activity.isFinishing());
    }
}
