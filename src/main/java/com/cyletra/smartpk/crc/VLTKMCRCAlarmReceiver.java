/*
 * On each alarm, starts the watchdog service, as a foreground service from API 26, and then
 * reschedules the alarm 60000 ms ahead, so the check repeats about once a minute while alarms keep
 * firing.
 */
package com.cyletra.smartpk.crc;

import compat.ComponentCompat;

import app.crc.CrcController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class VLTKMCRCAlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, VLTKMCRCService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentCompat.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        CrcController.cancelAlarm();
        CrcController.scheduleAlarm(60000L);
    }
}
