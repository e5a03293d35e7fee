/*
 * Parses a relative's login reply with Gson, stores it with createLoginSession and reads it back
 * with getUser. The check is that type, relation, token, registration time and the nested parent,
 * with its name and due date, all come back equal.
 */
package com.welvania.android.session;

import com.google.gson.Gson;
import com.welvania.android.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SessionManagerTest {

    /**
     * A relative's pregnancy dates come from the parent, so the parent must survive the session.
     */
    @Test
    public void loginOfRelativeKeepsParentFromServerReply() {
        // The due date sits only in the nested parent object; the relative's own record has none.
        User reply = new Gson().fromJson("{\"id\":7,\"name\":\"Tom\",\"token\":\"tok7\",\"type\":\"RELATIVE\","
                + "\"relatedAs\":\"FATHER\",\"weightUnit\":\"KG\",\"registeredAt\":\"2019-03-01T09:00:00+0000\","
                + "\"parent\":{\"id\":3,\"name\":\"Anna\",\"type\":\"EXPECTING\",\"dueDate\":\"2019-09-20T00:00:00+0000\"}}",
                User.class);
        SessionManager sm = SessionManager.getInstance(RuntimeEnvironment.getApplication());

        sm.createLoginSession(reply);
        User user = sm.getUser();

        assertEquals(User.TYPE_RELATIVE, user.getType());
        assertEquals(User.RELATION_FATHER, user.getRelatedAs());
        assertEquals("tok7", user.getToken());
        // Compared with the parsed reply rather than a literal, so the check does not depend on
        // how the date string is read into a Date.
        assertEquals(reply.getRegisteredAt(), user.getRegisteredAt());
        assertEquals("Anna", user.getParent().getName());
        // The parent's due date must come back equal to the parsed one.
        assertEquals(reply.getParent().getDueDate(), user.getParent().getDueDate());
    }
}
