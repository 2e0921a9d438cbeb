/*
 * Receives Firebase Cloud Messaging messages and turns a notification payload into a local
 * notification that opens GameApp. onMessageReceived logs the sender, then logs any data payload
 * and hands off to handleDataPayload. If a notification part is present, it passes that part's
 * body to showNotification. The data part and the notification part are checked independently, so
 * a message carrying both goes through both paths.
 */
package com.valberia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvonia.fishblast.GameApp;
import com.jalvonia.fishblast.R;

public class FirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            handleDataPayload();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Only the body is passed on; showNotification shows its own fixed title in place of
            // the payload's title.
            showNotification(remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {

    }

    private void handleDataPayload()
    {

    }

    private void showNotification(String messageBody)
    {
        Intent intent = new Intent(this, GameApp.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be used only once. CLEAR_TOP brings an existing
        // GameApp instance forward by clearing the activities above it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent,PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed ID 0, each new message replaces the previous FCM notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
