// Stand-in for Firebase Messaging's FirebaseMessagingService: a service that turns each start
// intent into a RemoteMessage (string extras are the data, extra "gcm.notification.body" the
// notification text) and hands it to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            Map<String, String> data = new HashMap<String, String>();
            for (String key : extras.keySet()) {
                // Only the body key is kept out of the data; real Firebase messages also keep
                // their reserved gcm.- and google.-prefixed keys out of getData.
                if (!EXTRA_NOTIFICATION_BODY.equals(key) && extras.get(key) instanceof String)
                    data.put(key, extras.getString(key));
            }
            onMessageReceived(new RemoteMessage(data, extras.getString(EXTRA_NOTIFICATION_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
