/*
 * Launcher that picks the first real screen from the saved driver Id: an empty Id opens
 * UserLoginAct, any other value opens HomeActivity, and finish() keeps the launcher off the back
 * stack.
 */
package com.JallaTia.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.JallaTia.driver.utils.SessionSave;

/**
 * The launcher: opens the sign-in screen, or home when a driver is signed in.
 */
public class SplashAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean signedIn = SessionSave.getSession("Id", this).length() != 0;
		startActivity(new Intent(this, signedIn ? HomeActivity.class : UserLoginAct.class));
		finish();
	}
}
