/*
 * Stand-in for Google's push-token service (Firebase Instance ID), which needs Google's servers
 * and can't work here. It hands out one token made on this device and kept while the app runs.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return token;
	}
}
