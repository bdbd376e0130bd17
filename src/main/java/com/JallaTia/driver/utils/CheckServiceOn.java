/*
 * Scans the services the system reports as running and matches them to a class by its fully
 * qualified name.
 */
package com.JallaTia.driver.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether a service of this app is running.
 */
public class CheckServiceOn {

	public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE sets no practical cap on the number of services returned.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
