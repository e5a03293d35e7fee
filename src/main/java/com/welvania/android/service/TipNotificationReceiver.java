/*
 * Posts a tip-of-the-day notification. For a user of TYPE_EXPECTING it queries Realm for tips
 * whose day equals 280 minus WelvaniaUtils.getDaysLeft, and uses the text of the first TipData of
 * the first match. For any other user type, or when nothing matches, the text stays null. Tapping
 * the notification or its action opens BaseUIActivity with tip_notification_key set to true.
 */
package com.welvania.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welvania.android.R;
import com.welvania.android.model.Tip;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.utils.WelvaniaUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class TipNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        // The Realm instance must be closed on every path; the tip text is copied into a String
        // first, so nothing reads Realm objects after close.
        Realm realm = Realm.getDefaultInstance();

        String firstTip = null;
        if (SessionManager.getInstance(context).getUser().getType().equals(User.TYPE_EXPECTING)) {

            // For example, with 100 days left the query matches tips for day 180; every result
            // shares that one day.
            RealmResults<Tip> results = realm.where(Tip.class)
                    .equalTo("day", 280 - WelvaniaUtils.getDaysLeft(SessionManager.getInstance(context).getUser()))
                    .findAllSorted("day", Sort.ASCENDING);

            Log.i("TIP RESULTS", results.toString());

            if (results.size() > 0) {
                // Requires the first matching tip to hold at least one TipData entry, because
                // get(0) is read directly.
                Log.i("FIRSTTIP", String.valueOf(results.first().getTipData().get(0).getText()));
                firstTip = String.valueOf(results.first().getTipData().get(0).getText());
            }

        }
        // Closed before the notification is built, since only the copied String is used from here
        // on.
        realm.close();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent = new Intent(context, BaseUIActivity.class);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("tip_notification_key", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The action reuses the content PendingIntent, so tapping the action and tapping the body
        // open the same screen.
        NotificationCompat.Action action= new NotificationCompat.Action.Builder(R.drawable.ic_notification_small,
                context.getResources().getString(R.string.tap_for_more),pendingIntent).build();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_pink_bot_new))
                .setContentTitle(context.getString(R.string.tip_of_the_day))
                .setSound(defaultSoundUri)
                .setLights(Color.BLUE, 3000, 3000)
                .setAutoCancel(true)
                .setContentText(firstTip)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(firstTip))
                .addAction(action);


        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The millisecond clock truncated to int is the id, so each tip normally posts a new
        // notification rather than replacing the previous one.
        mNotificationManager.notify((int) System.currentTimeMillis(), notification);
    }
}
