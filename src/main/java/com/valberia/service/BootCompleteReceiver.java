/*
 * After a reboot, which clears alarms set through AlarmManager, rebuilds the four AlarmHelper
 * reminders from their saved stamps. A stamp of 0 is skipped. A stamp still in the future is
 * registered again with the remaining delay, and one already past is shown at once.
 */
package com.valberia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        long sevenStamp = AlarmHelper.getStamp(context, AlarmHelper.ServerDayStampStr);
        if( sevenStamp > 0 )
        {
			if( sevenStamp - System.currentTimeMillis() > 0 )
			{
			    // The remaining time is truncated to whole seconds: 90,700 ms left gives 90 s, so
			    // the restored alarm can fire up to a second early. The register call then saves a
			    // fresh stamp.
			    AlarmHelper.registerSevenDayTimer( context, (sevenStamp - System.currentTimeMillis()) / 1000L);
			}
			else
			{
			    AlarmHelper.showSevenDayAlarm(context);
			}
        }

        long ninePMStamp = AlarmHelper.getStamp(context, AlarmHelper.NinePMStampStr );
        if( ninePMStamp > 0 )
        {
            if( ninePMStamp - System.currentTimeMillis() > 0 )
            {
                AlarmHelper.registerNinePMTimer( context, (ninePMStamp - System.currentTimeMillis())/1000L);
            }
            else
            {
                AlarmHelper.showNinePMAlarm(context);
            }
        }

        long travelBackStamp = AlarmHelper.getStamp(context, AlarmHelper.TravelBackStampStr );
        if( travelBackStamp > 0 )
        {
            if( travelBackStamp - System.currentTimeMillis() > 0 )
            {
                AlarmHelper.registerTravelBackTimer( context, (travelBackStamp - System.currentTimeMillis())/1000L);
            }
            else
            {
                AlarmHelper.showTravelBackAlarm(context);
            }
        }

        long offlineStamp = AlarmHelper.getStamp(context, AlarmHelper.OfflineStampStr );
        if( offlineStamp > 0 )
        {
            if( offlineStamp - System.currentTimeMillis() > 0 )
            {
                AlarmHelper.registerOfflineTimer( context, (offlineStamp - System.currentTimeMillis())/1000L);
            }
            else
            {
                AlarmHelper.showOfflineAlarm(context);
            }
        }
    }
}
