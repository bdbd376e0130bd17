/*
 * Screen that shows the message field of the JSON reply passed in its message extra, and joins the
 * shared activity list.
 */
package com.JallaTia.driver;

import android.os.Bundle;
import android.widget.TextView;

import com.JallaTia.driver.data.CommonData;

import org.json.JSONObject;

/**
 * Opened when a trip is paid: shows the message of the server's reply that it is handed.
 */
public class JobdoneAct extends MainActivity {

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.jobdone_lay;
	}

	@Override
	public void Initialize() {
		CommonData.mActivitylist.add(this);
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle, a missing extra, text that is not JSON or a reply without a
		// message key all throw and are caught, leaving the text view as laid out.
		try {
			((TextView) findViewById(R.id.message)).setText(new JSONObject(extras.getString("message")).getString("message"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBeforeLocaleChanged() {
	}

	@Override
	public void onAfterLocaleChanged() {
	}
}
