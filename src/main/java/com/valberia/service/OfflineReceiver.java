/*
 * Broadcast target of the offline alarm set by AlarmHelper; it logs the delivery, then posts the
 * reminder and clears its stamp.
 */
package com.valberia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OfflineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e("ezjoy1","OfflineReceiver");
        AlarmHelper.showOfflineAlarm(context);
    }
}
