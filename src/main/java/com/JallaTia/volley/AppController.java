/*
 * Sets a static reference to itself in onCreate and creates the Volley request queue on first use.
 * Because of this, getInstance returns null until onCreate has run.
 */
package com.JallaTia.volley;

import com.JallaTia.driver.CrashFinder;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue.
 */
public class AppController extends CrashFinder {

	private static AppController mInstance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		if (mRequestQueue == null) {
			// Uses the application context, so the queue holds no activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		mRequestQueue.add(req);
	}
}
