/*
 * Reacts to broadcasts: after boot, it starts the LocationUpdate and LocationUpdatesService
 * services unless LocationUpdate is already running.
 */
package com.JallaTia.driver.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.JallaTia.background_services.LocationUpdatesService;
import com.JallaTia.driver.utils.CheckServiceOn;
import com.JallaTia.driver.utils.SessionSave;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast this receiver gets, before the action is checked, so
        // "isAutoStartEnabled" becomes "disable" even for other actions.
        SessionSave.saveSession("isAutoStartEnabled", "disable", context);
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // Only LocationUpdate is checked; LocationUpdatesService is started or skipped
            // together with it.
            if (!CheckServiceOn.isMyServiceRunning(LocationUpdate.class, context)) {
                Intent pushIntent = new Intent(context, LocationUpdate.class);
                Log.d("act", "activity name start: BootCompletedIntentReceiver");
                context.startService(pushIntent);

                Intent locationUpdateService = new Intent(context, LocationUpdatesService.class);
                Log.d("act", "activity name start:LocationUpdatesService BootCompletedIntentReceiver");
                context.startService(locationUpdateService);
            }
        }
    }
}
