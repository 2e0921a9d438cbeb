package com.valberia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires when the seven-day alarm set by AlarmHelper goes off.
 */
public class SevenDayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        AlarmHelper.showSevenDayAlarm(context);
    }
}
