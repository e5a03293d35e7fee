/*
 * Each test first logs a user in, then follows one path from an incoming message to a posted
 * notification, checking its text and the intent it opens. The MQTT test starts a broker on a free
 * port, wires Paho's service into bindService, and starts the messaging service. It then publishes
 * a retained message from a separate client and polls until a notification appears. The other
 * tests call the receiver directly or start the Firebase service with the push fields on its
 * intent.
 */
package com.welvania.android.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages from outside end in a notification: over MQTT from a broker on this machine, and as a
 * Firebase push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushMessageTest {

    private Application app;

    @Before
    public void logIn() throws Exception {
        // SessionManager keeps its instance in a static field; clearing it by reflection makes
        // getInstance build a fresh one for this test's Application.
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setName("Anna");
        // The email matters: the MQTT test publishes on a topic that begins with it.
        user.setEmail("anna@example.com");
        user.setToken("token");
        user.setType(User.TYPE_EXPECTING);
        SessionManager.getInstance(app).createLoginSession(user);
    }

    private List<Notification> notifications() {
        // Reads the notifications posted so far through Robolectric's shadow of
        // NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void publishedMqttMessageEndsInNotification() throws Exception {
        int port;
        // A server socket on port 0 takes a free port from the system and is closed at once, so
        // the broker can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Server broker = LocalMqttBroker.start(port);
        try {
            // Android starts Paho's MqttService for MqttAndroidClient to bind to; here the test
            // creates it and hands its binder to bindService.
            MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, MqttService.class), mqttService.onBind(new Intent()));
            // Starts the messaging service with no flags and start id 1, once Paho's service is
            // reachable through bindService.
            Robolectric.buildService(MessagingService.class).create().startCommand(0, 1);

            // A blocking Paho client with in-memory persistence, separate from the app's Android
            // client, acting as the sender.
            MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "server", new MemoryPersistence());
            publisher.connect();
            // Retained, so the app gets it whether it subscribes before or after the publish.
            publisher.publish("anna@example.com/news",
                    "{\"category\":\"OTHERS\",\"message\":\"Week 21 starts today\",\"link\":\"\"}".getBytes("UTF-8"), 1, true);
            publisher.disconnect();

            // Waits up to 10 seconds. Delivery happens on MQTT threads, but the broadcast and
            // notification run only when the main looper is idled, so the loop idles it every 20
            // ms until something shows.
            long end = System.currentTimeMillis() + 10000;
            while (notifications().isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // The broker stops in finally, before any assertion, so it never outlives the test.
            broker.stopServer();
        }

        // The message is handed to the app's own receiver alone.
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
        // Exactly one notification, so the message is shown once.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Week 21 starts today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent is read through its shadow to get the Intent it was
        // built with.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BaseUIActivity.class.getName(), opens.getComponent().getClassName());
        // The category from the JSON reaches the opened activity as an extra.
        assertEquals("OTHERS", opens.getStringExtra("mqtt_message_category"));

        // A service stopped before it has connected stops quietly.
        Robolectric.buildService(MessagingService.class).create().destroy();
    }

    /** A message with no category opens the hub; an empty one shows nothing. */
    @Test
    public void incompleteMqttMessageOpensTheHubOrShowsNothing() {
        // The receiver is called directly with the raw JSON under the service's extra key, with no
        // broker involved.
        new MqttMessageReceiver().onReceive(app, new Intent().putExtra(MessagingService.MQTT_MSG_RECEIVED_MSG, "{\"message\":\"Hello Anna\"}"));
        new MqttMessageReceiver().onReceive(app, new Intent().putExtra(MessagingService.MQTT_MSG_RECEIVED_MSG, ""));
        // One notification from two calls: the message without a category still notifies, the
        // empty string posts nothing.
        assertEquals(1, notifications().size());
        Intent opens = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(BaseUIActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void firebasePushEndsInNotificationOpeningItsLink() {
        // The push fields are top-level extras on the intent the service is started with.
        Intent delivery = new Intent(app, BonzunFirebaseMessagingService.class)
                .putExtra("category", "EXTERNAL")
                .putExtra("link", "https://example.com/week-21")
                .putExtra("mp_message", "Read about week 21");
        Robolectric.buildService(BonzunFirebaseMessagingService.class, delivery).create().startCommand(0, 1);

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Read about week 21", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // An EXTERNAL push opens its link with ACTION_VIEW instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://example.com/week-21", opens.getData().toString());
    }
}
