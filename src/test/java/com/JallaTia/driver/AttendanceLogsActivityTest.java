/*
 * Checks the attendance log screen against the local test server for driver 101. It covers today's
 * total hours, the list for the current month and the list after another month is picked. The
 * expected result for the current month is fetched straight from the server for the device's month
 * and year, so the test holds whichever month it runs in.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceLogsActivityTest {

	private ApiServer server;

	@After
	public void tearDown() {
		// Shuts down the server that the test started.
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void todayMonthAndPickedMonth() throws Exception {
		server = TestServer.start();
		SessionSave.saveSession("Id", "101", RuntimeEnvironment.getApplication());
		// what the stand-in holds for the device's current month decides the first list
		Calendar now = Calendar.getInstance();
		JSONObject month;
		// Calendar.MONTH is zero-based, hence the +1; for example, index 10 is sent as month=11.
		try (InputStream in = new URL(server.basePathAll() + "driver_loginhr_history.php?driver_id=101&month="
				+ (now.get(Calendar.MONTH) + 1) + "&year=" + now.get(Calendar.YEAR)).openStream()) {
			// The \\A delimiter makes next() return the whole stream as one token.
			month = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
		}

		AttendanceLogsActivity act = Robolectric.buildActivity(AttendanceLogsActivity.class).setup().get();
		TextView today = act.findViewById(R.id.tv_logs);
		ListView list = act.findViewById(R.id.attandanceListView);
		// seed: 07:45-12:05 and 13:00-14:10 on its today
		TestServer.waitFor(() -> today.getText().length() > 0);
		// The two seeded spans are 4 h 20 min and 1 h 10 min, 5 h 30 min in all, shown as 5.30
		// Hours.
		assertEquals("5.30 Hours", today.getText().toString());
		// With status 1, the reply carries a data array whose length must match the list;
		// otherwise the screen must toast the reply's msg.
		if (month.getInt("status") == 1) {
			TestServer.waitFor(() -> list.getAdapter() != null);
			assertEquals(month.getJSONArray("data").length(), list.getAdapter().getCount());
		} else {
			String msg = month.getString("msg");
			TestServer.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
		}

		act.findViewById(R.id.rl_select_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 10 is shown as 11 in tv_preffered_date,
		// and the day has no zero padding.
		picker.updateDate(2026, 10, 4);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list for the picked month has 30 rows; the first and third rows show that they start
		// at day 01 and advance by one day.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		assertEquals("2026-11-4", ((TextView) act.findViewById(R.id.tv_preffered_date)).getText().toString());
		View first = list.getAdapter().getView(0, null, list), third = list.getAdapter().getView(2, null, list);
		assertEquals("2026-11-01", text(first, R.id.log_date));
		// A day without logs reads 0 h 0 min and Absent, while a logged day reads Present with its
		// hours.
		assertEquals("0 h 0 min", text(first, R.id.log_hours));
		assertEquals("Absent", text(first, R.id.log_status));
		assertEquals("2026-11-03", text(third, R.id.log_date));
		assertEquals("6 h 30 min", text(third, R.id.log_hours));
		assertEquals("Present", text(third, R.id.log_status));
	}
}
