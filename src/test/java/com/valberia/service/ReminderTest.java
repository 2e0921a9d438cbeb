/*
 * Checks the four reminder kinds that AlarmHelper schedules: seven day, nine PM, travel back and
 * offline. Each is an AlarmManager alarm whose PendingIntent wakes its own receiver, together with
 * a time stamp saved under its own key. The tests register, replace and cancel reminders through
 * EzAppUtils, fire each alarm and read the notification it posts, and send BOOT_COMPLETED to see
 * saved stamps turned back into alarms or notifications. Alarms are looked up by the simple class
 * name of the receiver they wake.
 */
package com.valberia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvonia.fishblast.AppHost;
import com.jalvonia.fishblast.R;
import com.valberia.helper.EzAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Context context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarms, by the simple name of the receiver each one wakes. */
    private Map<String, ShadowAlarmManager.ScheduledAlarm> alarmsByReceiver() {
        // Keys are the class name after the last dot, such as SevenDayReceiver. Two alarms waking
        // the same receiver would share one entry here, so alarm counts are taken from
        // getScheduledAlarms directly.
        Map<String, ShadowAlarmManager.ScheduledAlarm> found = new HashMap<String, ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            found.put(receiver.substring(receiver.lastIndexOf('.') + 1), alarm);
        }
        return found;
    }

    private Notification shownReminder() {
        // All four kinds are expected to post their reminder under this one notification id.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1230518);
    }

    @Test
    public void theGameRegistersReplacesAndCancelsEachKind() {
        AppHost.startGameApp();
        long before = System.currentTimeMillis();
        // Delays are in seconds: 60 becomes a trigger time between before + 60000 and now + 60000
        // ms.
        EzAppUtils.registerSevenDayTimer(60);
        EzAppUtils.registerNinePMTimer(60);
        EzAppUtils.registerTravelBackTimer(60);
        EzAppUtils.registerOfflineTimer(60);
        // Registering NinePM a second time replaces its first alarm, which leaves four alarms in
        // total. The later delay of 120 puts it at least 120000 ms after before.
        EzAppUtils.registerNinePMTimer(120);

        Map<String, ShadowAlarmManager.ScheduledAlarm> set = alarmsByReceiver();
        assertEquals(4, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm sevenDay = set.get("SevenDayReceiver");
        // RTC is wall-clock time that does not wake the device.
        assertEquals(AlarmManager.RTC, sevenDay.type);
        assertTrue(sevenDay.triggerAtTime >= before + 60000 && sevenDay.triggerAtTime <= System.currentTimeMillis() + 60000);
        assertTrue(set.get("NinePMReceiver").triggerAtTime >= before + 120000);
        assertTrue(set.containsKey("TravelBackReceiver") && set.containsKey("OfflineReceiver"));
        // The offline registration also saves its trigger time as a stamp.
        assertTrue(AlarmHelper.getStamp(context, AlarmHelper.OfflineStampStr) >= before + 60000);

        // Canceling removes every alarm and sets the stamps back to 0. The seven-day stamp is kept
        // under ServerDayStampStr.
        EzAppUtils.cancelSevenDayTimer();
        EzAppUtils.cancelNinePMTimer();
        EzAppUtils.cancelTravelBackTimer();
        EzAppUtils.cancelOfflineTimer();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, AlarmHelper.getStamp(context, AlarmHelper.ServerDayStampStr));
        assertEquals(0, AlarmHelper.getStamp(context, AlarmHelper.NinePMStampStr));
    }

    @Test
    public void aFiredAlarmShowsItsReminderAndClearsItsStamp() {
        // Each row pairs a receiver prefix with the stamp key it clears. The row at the same index
        // in strings gives that kind's title and text resources.
        String[][] kinds = {
                {"SevenDay", AlarmHelper.ServerDayStampStr}, {"NinePM", AlarmHelper.NinePMStampStr},
                {"TravelBack", AlarmHelper.TravelBackStampStr}, {"Offline", AlarmHelper.OfflineStampStr}};
        int[][] strings = {
                {R.string.alarm_SevenDay_title, R.string.alarm_SevenDay_desc}, {R.string.alarm_NinePM_title, R.string.alarm_NinePM_desc},
                {R.string.alarm_TravelBack_title, R.string.alarm_TravelBack_desc}, {R.string.alarm_Offline_title, R.string.alarm_Offline_desc}};
        // A delay of 0 registers all four kinds through the context form, without starting the
        // game.
        AlarmHelper.registerSevenDayTimer(context, 0);
        AlarmHelper.registerNinePMTimer(context, 0);
        AlarmHelper.registerTravelBackTimer(context, 0);
        AlarmHelper.registerOfflineTimer(context, 0);

        for (int i = 0; i < kinds.length; i++) {
            // Each fired alarm replaces the reminder under the shared id. The check after each one
            // therefore sees that kind's title and text, and its stamp back at 0.
            alarms.fireAlarm(alarmsByReceiver().get(kinds[i][0] + "Receiver"));
            shadowOf(Looper.getMainLooper()).idle();
            Notification shown = shownReminder();
            assertEquals(context.getString(strings[i][0]), shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(context.getString(strings[i][1]), shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(0, AlarmHelper.getStamp(context, kinds[i][1]));
        }
    }

    @Test
    public void bootArmsFutureStampsShowsPastOnesAndSkipsEmptyOnes() {
        long now = System.currentTimeMillis();
        // A seven-day stamp one hour ahead and a nine PM stamp one second in the past; travel back
        // and offline have no stamp.
        AlarmHelper.saveStamp(context, AlarmHelper.ServerDayStampStr, now + 3600000);
        AlarmHelper.saveStamp(context, AlarmHelper.NinePMStampStr, now - 1000);

        // On boot, only the future stamp becomes an alarm, at its saved time within 2000 ms. The
        // past stamp is shown at once and cleared. The empty stamps stay at 0 and get no alarm.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, ShadowAlarmManager.ScheduledAlarm> set = alarmsByReceiver();
        assertEquals(1, set.size());
        assertTrue(Math.abs(set.get("SevenDayReceiver").triggerAtTime - (now + 3600000)) < 2000);
        assertEquals(context.getString(R.string.alarm_NinePM_title), shownReminder().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, AlarmHelper.getStamp(context, AlarmHelper.NinePMStampStr));
        assertEquals(0, AlarmHelper.getStamp(context, AlarmHelper.TravelBackStampStr));
    }
}
