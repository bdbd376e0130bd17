/*
 * Application class whose startup only calls the default onCreate.
 */
package com.JallaTia.driver;

import android.app.Application;

public class CrashFinder extends Application {

	public static final String TAG = "CrashFinder";

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
