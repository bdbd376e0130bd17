/*
 * Screen that shows the message extra it was started with, and adds itself to the shared activity
 * list so a logout can finish it.
 */
package com.JallaTia.driver;

import android.os.Bundle;
import android.widget.TextView;

import com.JallaTia.driver.data.CommonData;

/**
 * Opened when the passenger has paid: shows the fare message it is handed.
 */
public class FarecalcAct extends MainActivity {

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.farecalc_lay;
	}

	@Override
	public void Initialize() {
		CommonData.mActivitylist.add(this);
		// Without extras the message view keeps the text from its layout; a missing message extra
		// shows an empty string.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			((TextView) findViewById(R.id.message)).setText(extras.getString("message", ""));
		}
	}

	@Override
	public void onBeforeLocaleChanged() {
	}

	@Override
	public void onAfterLocaleChanged() {
	}
}
