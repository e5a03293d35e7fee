/*
 * Turns an incoming Firebase Cloud Messaging push into a system notification. The text comes from
 * the notification body, and the data payload's mp_message overrides it. Category and link are
 * read from the data, defaulting to OTHERS and an empty link. An EXTERNAL category opens the link
 * in a viewer; any other category opens BaseUIActivity with the category as an extra. A push that
 * yields no text produces no notification.
 */
package com.welvania.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvania.android.R;
import com.welvania.android.model.Message;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.utils.Log;

import java.util.Map;

public class BonzunFirebaseMessagingService  extends FirebaseMessagingService{

    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        String messageText = null;
        Message message = new Message();
        Map<String, String> data = remoteMessage.getData();
        Log.i(data.toString());
        String category = "";
        if (remoteMessage.getNotification() != null){
            messageText = remoteMessage.getNotification().getBody();
        }

        // Category and link are set only when the data map has entries; a notification-only push
        // leaves them as Message holds them.
        if (data.size() > 0) {
            if (data.get("category") != null) {
                message.setCategory(data.get("category"));
            }
            else
                message.setCategory("OTHERS");

            if (data.get("link") != null) {
                message.setLink(data.get("link"));
            }
            else
                message.setLink("");

		    // mp_message wins over the notification body when both are present.
		    if (data.get("mp_message") != null) {
                messageText = data.get("mp_message");
            }

        }
        // With neither a notification body nor mp_message there is nothing to show, so the push is
        // dropped.
        if(messageText==null)
            return;

        message.setMessage(messageText);
        category = message.getCategory();
        Log.i(message.toString());
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent;
        // EXTERNAL hands the link to whatever app handles ACTION_VIEW for that URI, instead of
        // opening this app.
        if(category.equals("EXTERNAL")){
            notificationIntent= new Intent(Intent.ACTION_VIEW,Uri.parse(message.getLink()));
        }else{
            notificationIntent = new Intent(this, BaseUIActivity.class);
            notificationIntent.putExtra("mqtt_message_category", message.getCategory());
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras share
        // one PendingIntent, so earlier notifications for BaseUIActivity end up carrying the
        // newest category.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{0, 500})
                .setLights(Color.BLUE, 3000, 3000)
                .setContentText(message.getMessage());

        NotificationCompat.BigTextStyle bigTextStyle= new NotificationCompat.BigTextStyle().bigText(message.getMessage());
        mBuilder.setStyle(bigTextStyle);

        Notification notification= mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time cast to int serves as the id, so each post normally adds a new
        // notification instead of replacing the last; two posts in the same millisecond would
        // share an id.
        mNotificationManager.notify((int)System.currentTimeMillis(), notification);
    }


}
