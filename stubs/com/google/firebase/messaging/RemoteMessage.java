// Stand-in for Firebase Messaging's RemoteMessage: a push message's data and, optionally, its
// notification text.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;
    private final Notification mNotification;

    /** A message with these data pairs and a notification with this body (none if null). */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        mData = data != null ? data : new HashMap<String, String>();
        mNotification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public Map<String, String> getData() {
        return mData;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
