/*
 * Starts or stops the two location services, LocationUpdate and LocationUpdatesService, from any
 * Context, saving the session key "is_start" as "true" or "false" alongside them.
 */
package com.JallaTia.driver.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.JallaTia.background_services.LocationUpdatesService;
import com.JallaTia.driver.utils.SessionSave;

public class NonActivity {
	
	public Context context;
	
	/**
	 * Both services are started from any Context.
	 */
	public void startServicefromNonActivity(Context ctx) {
        Log.d("act", "activity name start: " + ctx.getClass().getSimpleName());
        SessionSave.saveSession("is_start", "true",ctx);
        // The flag is saved before the first service starts, so it already reads "true" when
        // either service begins.
        Intent mServiceIntent = new Intent(ctx, LocationUpdate.class);
        ctx.startService(mServiceIntent);
        SessionSave.saveSession("is_start", "true",ctx);
        mServiceIntent = new Intent(ctx, LocationUpdatesService.class);
        ctx.startService(mServiceIntent);
    }
 
    /**
     * Mirrors the start path: the flag is set to "false" first, then both services are stopped in
     * the same order.
     */
    public void stopServicefromNonActivity(Context ctx) {
        Log.d("act", "activity name stop: " + ctx.getClass().getSimpleName());
        SessionSave.saveSession("is_start", "false",ctx);

        Intent	mServiceIntent = new Intent(ctx, LocationUpdate.class);
		ctx.stopService(mServiceIntent);
		SessionSave.saveSession("is_start", "false",ctx);
        mServiceIntent = new Intent(ctx, LocationUpdatesService.class);
		ctx.stopService(mServiceIntent);	
    }

}
