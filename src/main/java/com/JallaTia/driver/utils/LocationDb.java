/*
 * Holds only the context it is given.
 */
package com.JallaTia.driver.utils;

import android.content.Context;

/**
 * Store of the location service's points; the service only creates it.
 */
public class LocationDb {

	private final Context mContext;

	public LocationDb(Context context) {
		mContext = context;
	}
}
