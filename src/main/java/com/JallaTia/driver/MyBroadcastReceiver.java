/*
 * On each broadcast, logs the time, then reads the driver's session values through SessionSave. If
 * a signed-in driver's shift_status is "IN" and the LocationUpdate service is not running, it asks
 * a NonActivity helper to start the service using the receiver's context.
 */
package com.JallaTia.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.service.NonActivity;
import com.JallaTia.driver.utils.CheckServiceOn;
import com.JallaTia.driver.utils.SessionSave;

import java.util.Date;

public class MyBroadcastReceiver extends BroadcastReceiver {

    public MyBroadcastReceiver receiver = this;
    /**
     * Created together with the receiver and used for the restart call below.
     */
    NonActivity nonactiityobj = new NonActivity();

    @Override
    public void onReceive(Context context, Intent intent) {

        Date date = new Date();
        System.out.println("MyBroadcastReceiver : "+ date.toString());

        // Only logs, for an on-shift driver with an empty trip_id; the restart check below runs
        // regardless of this branch.
        if (SessionSave.getSession("trip_id", context).equals("") && !SessionSave.getSession("Id", context).equals("") && SessionSave.getSession("shift_status", context).equals("IN")) {
            Log.e("Msg", "service started again");
        }

        // Restart the location service for a signed-in, on-shift driver (on a trip or not) if it is
        // no longer running
        if (!SessionSave.getSession("Id", context).equals("") && SessionSave.getSession("shift_status", context).equals("IN") && !CheckServiceOn.isMyServiceRunning(LocationUpdate.class, context)) {
            Log.d("Msg", "activity name from broadcast start: " + context.getClass().getName());
            nonactiityobj.startServicefromNonActivity(context);
        }
    }

}
