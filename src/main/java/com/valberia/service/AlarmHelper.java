/*
 * Schedules four one-shot reminders (seven-day, nine PM, travel-back, offline) through
 * AlarmManager and shows them as notifications. Each register method sets a wall-clock alarm that
 * broadcasts to its own receiver and stores the absolute fire time under a shared-preferences key.
 * Each cancel method removes the alarm and sets that key to 0. When a receiver fires, the matching
 * show method posts the notification and also zeroes the key, so a nonzero stamp marks an alarm
 * that has neither fired nor been cancelled. BootCompleteReceiver reads these stamps through
 * getStamp to restore alarms after a reboot.
 */
package com.valberia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalvonia.fishblast.GameApp;
import com.jalvonia.fishblast.R;

public class AlarmHelper {

    /**
     * time is a delay in seconds from now, not a timestamp: with time = 3600 the alarm fires at
     * now + 3,600,000 ms, and that absolute value is what gets saved as the stamp. RTC uses
     * wall-clock time and does not wake a sleeping device, so delivery can wait until the device
     * wakes.
     */
    public static void registerSevenDayTimer(Context context , long time )
    {
        // The request code must match the one in cancelSevenDayTimer, or cancel would not find
        // this PendingIntent.
        final int SevenDayRequestCode = 23319;

        // Together with the request code, this explicit receiver component is what
        // cancelSevenDayTimer must reproduce to obtain an equal PendingIntent.
        Intent intervalIntent = new Intent(context, SevenDayReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SevenDayRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any earlier pending alarm for this PendingIntent, so calling
        // register again reschedules rather than adding a second alarm.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time * 1000L, pendingIntent);

        // The fire time is computed a second time here, so the stored stamp can be a few
        // milliseconds later than the alarm's time; BootCompleteReceiver only compares it against
        // the current time.
        saveStamp( context , ServerDayStampStr , System.currentTimeMillis() + time * 1000L );
    }

    /**
     * Same pattern as registerSevenDayTimer, using request code 23320 and the NinePMStamp key.
     */
    public static void registerNinePMTimer(Context context , long time )
    {
        final int NinePMRequestCode = 23320;

        Intent intervalIntent = new Intent(context, NinePMReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NinePMRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time * 1000L, pendingIntent);

        saveStamp( context , NinePMStampStr , System.currentTimeMillis() + time * 1000L );
    }

    public static void registerTravelBackTimer(Context context , long time )
    {
        final int TravelBackRequestCode = 23321;

        Intent intervalIntent = new Intent(context, TravelBackReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TravelBackRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time * 1000L, pendingIntent);

        saveStamp( context , TravelBackStampStr , System.currentTimeMillis() + time * 1000L );

        Log.e("ezjoy1","registerTravelBackTimer:" + time);
    }

    public static void registerOfflineTimer(Context context , long time )
    {
        final int OfflineRequestCode = 23322;

        Intent intervalIntent = new Intent(context, OfflineReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, OfflineRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time * 1000L, pendingIntent);

        saveStamp( context , OfflineStampStr , System.currentTimeMillis() + time * 1000L );

        Log.e("ezjoy1","registerOfflineTimer:" + time);
    }

    /**
     * Rebuilds a PendingIntent equal to the one from registerSevenDayTimer (same receiver class
     * and request code) so that cancel matches it; if nothing is scheduled, the cancel has no
     * effect. Zeroing the stamp keeps BootCompleteReceiver from restoring the alarm.
     */
    public static void cancelSevenDayTimer(Context context  )
    {
        final int SevenDayRequestCode = 23319;

        Intent intervalIntent = new Intent(context, SevenDayReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SevenDayRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);


        saveStamp( context , ServerDayStampStr , 0 );
    }

    /**
     * Mirrors cancelSevenDayTimer; the request code must equal the one in registerNinePMTimer for
     * the cancel to match.
     */
    public static void cancelNinePMTimer(Context context  )
    {
        final int NinePMRequestCode = 23320;

        Intent intervalIntent = new Intent(context, NinePMReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NinePMRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        saveStamp( context , NinePMStampStr , 0 );
    }

    public static void cancelTravelBackTimer(Context context  )
    {
        final int TravelBackRequestCode = 23321;

        Intent intervalIntent = new Intent(context, TravelBackReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TravelBackRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        saveStamp( context , TravelBackStampStr , 0 );
    }

    public static void cancelOfflineTimer(Context context  )
    {
        final int OfflineRequestCode = 23322;

        Intent intervalIntent = new Intent(context, OfflineReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, OfflineRequestCode,intervalIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        saveStamp( context , OfflineStampStr , 0 );

        Log.e("ezjoy1","cancelOfflineTimer");
    }

    /**
     * Called from SevenDayReceiver, and from BootCompleteReceiver when the stored time has already
     * passed. Clearing the stamp afterwards stops a later boot from showing the same reminder
     * again.
     */
    public static void showSevenDayAlarm(Context context)
    {
        showAlarmNotification( context , context.getString( R.string.alarm_SevenDay_title ) , context.getString( R.string.alarm_SevenDay_desc ) );
        saveStamp( context , ServerDayStampStr , 0 );
    }

    public static void showNinePMAlarm(Context context)
    {
        showAlarmNotification( context , context.getString( R.string.alarm_NinePM_title ) , context.getString( R.string.alarm_NinePM_desc ) );
        saveStamp( context , NinePMStampStr , 0 );
    }

    public static void showTravelBackAlarm(Context context)
    {
        showAlarmNotification( context , context.getString( R.string.alarm_TravelBack_title ) , context.getString( R.string.alarm_TravelBack_desc ) );
        saveStamp( context , TravelBackStampStr , 0 );
    }

    public static void showOfflineAlarm(Context context)
    {
        showAlarmNotification( context , context.getString( R.string.alarm_Offline_title ) , context.getString( R.string.alarm_Offline_desc ) );
        saveStamp( context , OfflineStampStr , 0 );
    }

    /**
     * Posts a notification that opens GameApp when tapped. Both branches use the same fixed ID, so
     * a new reminder replaces one already showing instead of stacking beside it.
     */
    public static void showAlarmNotification(Context context,String title, String text)
    {
        // Up to API 25 there are no notification channels, so the legacy builder is used without a
        // channel ID; API 26 and later take the else branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
        {
            Intent mIntent = new Intent(context, GameApp.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
            Notification.Builder notiBuilder = new Notification.Builder(context);
            notiBuilder.setContentIntent(contentIntent);
            notiBuilder.setAutoCancel(false);
            notiBuilder.setSmallIcon(R.drawable.icon);
            notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            notiBuilder.setTicker(text);
            notiBuilder.setContentTitle(title);
            notiBuilder.setContentText(text);
            // This later call overrides the setAutoCancel(false) above, and FLAG_AUTO_CANCEL is
            // set again after build, so the notification is dismissed when tapped.
            notiBuilder.setAutoCancel(true);
            Notification myNotification = notiBuilder.build();
            // The vibration pattern is in milliseconds, alternating off and on: wait 0, vibrate
            // 100, pause 200, vibrate 300.
            myNotification.vibrate = new long[]{0, 100, 200, 300};
            myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager myNotificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            myNotificationManger.cancel(1230518);
            myNotificationManger.notify(1230518, myNotification); //Show the notification
        }
        else
        {
            Intent mIntent = new Intent(context, GameApp.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mIntent, 0);

            NotificationManager  mNotificationManager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Calling createNotificationChannel with an ID that already exists does not create a
            // duplicate, so this runs on every notification.
            final String NOTIFICATION_CHANNEL_ID = "kudo";
            NotificationChannel notificationChannel = new
                    NotificationChannel(NOTIFICATION_CHANNEL_ID,"kudo_bubblebird", NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(notificationChannel);


            Notification myNotification = new Notification.Builder(context,NOTIFICATION_CHANNEL_ID)
                    .setContentIntent(contentIntent)
                    .setTicker(text)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                    .setStyle(new Notification.MediaStyle())
                    .setAutoCancel(true)
                    .build();

            mNotificationManager.cancel(1230518);
            mNotificationManager.notify(1230518, myNotification); //Show the notification
        }
    }

    /**
     * Returns 0 when the key was never written, which callers treat the same as an alarm that was
     * cancelled or already shown.
     */
    public static long getStamp( Context context , String key )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong( key , 0 );
    }

    /**
     * commit writes synchronously, so the stamp is stored before a broadcast receiver returns and
     * its process may be ended.
     */
    public static void saveStamp( Context context , String key , long time )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong( key, time);
        editor.commit();
    }

    /**
     * These are the preference keys for the four stamps, also read by BootCompleteReceiver. Each
     * holds an absolute time in milliseconds since the epoch, or 0 when no alarm is pending.
     */
    public static final String ServerDayStampStr = "ServerDayStamp";
    public static final String NinePMStampStr = "NinePMStamp";
    public static final String TravelBackStampStr = "TravelBackStamp";
    public static final String OfflineStampStr = "OfflineStamp";
}
