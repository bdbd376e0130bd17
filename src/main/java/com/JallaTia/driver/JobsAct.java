/*
 * Screen that shows the alert_message extra and the trip id saved in the session, and joins the
 * shared activity list so a logout can finish it.
 */
package com.JallaTia.driver;

import android.os.Bundle;
import android.widget.TextView;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.utils.SessionSave;

/**
 * Opened when a trip booked by the office is accepted: shows the message and the trip id.
 */
public class JobsAct extends MainActivity {

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.jobs_lay;
	}

	@Override
	public void Initialize() {
		CommonData.mActivitylist.add(this);
		Bundle extras = getIntent().getExtras();
		// Without extras the message view keeps its layout text; the trip id below comes from the
		// session, not the intent, so it shows whatever trip_id was saved last.
		if (extras != null) {
			((TextView) findViewById(R.id.message)).setText(extras.getString("alert_message", ""));
		}
		((TextView) findViewById(R.id.trip_id)).setText(SessionSave.getSession("trip_id", this));
	}

	@Override
	public void onBeforeLocaleChanged() {
	}

	@Override
	public void onAfterLocaleChanged() {
	}
}
