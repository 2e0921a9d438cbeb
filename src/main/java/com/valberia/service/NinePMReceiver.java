/*
 * Broadcast target of the nine PM alarm; it posts the notification and clears its stored stamp
 * through AlarmHelper.
 */
package com.valberia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NinePMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        AlarmHelper.showNinePMAlarm(context);
    }
}
