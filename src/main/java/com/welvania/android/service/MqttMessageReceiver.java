/*
 * Turns a message broadcast by MessagingService into a system notification. The payload JSON is
 * parsed by Gson into a Message. An EXTERNAL category opens the message's link in a viewer; any
 * other category opens BaseUIActivity with the category as an extra. The notification's look, tap
 * handling and id scheme match the Firebase service's.
 */
package com.welvania.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.welvania.android.R;
import com.welvania.android.model.Message;
import com.welvania.android.ui.BaseUIActivity;

public class MqttMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the payload extra is read; the topic extra sent alongside it is ignored.
        String mqttMessage= intent.getExtras().getString(MessagingService.MQTT_MSG_RECEIVED_MSG);
        Gson gson= new Gson();
        Message message= gson.fromJson(mqttMessage, Message.class);
        // Gson returns null for a null or empty string, so such broadcasts end here; malformed
        // JSON throws from fromJson instead.
        if(message==null)
            return;
        String category= message.getCategory();

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent;
        // Putting the constant first means a null category falls through to the BaseUIActivity
        // branch instead of throwing.
        if("EXTERNAL".equals(category)){
            notificationIntent= new Intent(Intent.ACTION_VIEW,Uri.parse(message.getLink()));
        }else{
            notificationIntent = new Intent(context, BaseUIActivity.class);
            notificationIntent.putExtra("mqtt_message_category", message.getCategory());
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, notifications whose intents differ only in
        // extras share one PendingIntent, so the newest category replaces the one held by earlier
        // notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{0, 500})
                .setLights(Color.BLUE, 3000, 3000)
                .setContentText(message.getMessage());

        NotificationCompat.BigTextStyle bigTextStyle= new NotificationCompat.BigTextStyle().bigText(message.getMessage());
        mBuilder.setStyle(bigTextStyle);

        Notification notification= mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the millisecond clock truncated to int, so successive messages normally stack
        // as separate notifications.
        mNotificationManager.notify((int)System.currentTimeMillis(), notification);

    }
}
