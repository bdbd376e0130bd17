/*
 * Checks the notification list against the local test server. Opening the screen resets the unread
 * count, and updates are listed first. The Offers button swaps in the offers, tapping an item
 * shows it in an alert, and an empty notifications seed shows the no-data panel.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.bean.NotificationListBean;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

	private ApiServer server;

	@After
	public void tearDown() {
		// Stops the server that the test started.
		server.stop();
	}

	private NotificationListActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		SessionSave.saveSession("Id", "101", app);
		// A non-zero unread count is stored so the test can see the screen reset it to 0.
		SessionSave.saveSession("notification_count", "3", app);
		return Robolectric.buildActivity(NotificationListActivity.class).setup().get();
	}

	private static String row(ListView list, int position, int id) {
		// Runs pending main-looper work so the ListView has laid out its rows before getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void updatesFirstThenOffersAndTapShowsIt() throws Exception {
		server = TestServer.start();
		NotificationListActivity act = open();
		// The count is already 0 right after setup, before the test waits on the list.
		assertEquals("0", SessionSave.getSession("notification_count", act));
		ListView list = act.findViewById(R.id.notification_listView);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// Two update notifications are listed first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("App update", row(list, 0, R.id.notification_title));
		assertEquals("Please renew your vehicle insurance before 31 Dec 2026.", row(list, 1, R.id.notification_message));

		act.findViewById(R.id.btnOffers).performClick();
		// The offers replace the updates; waiting on item 0's title avoids reading the old list.
		TestServer.waitFor(() -> "Weekend bonus".equals(((NotificationListBean) list.getAdapter().getItem(0)).getTitle()));
		assertEquals("Peak-hour promotion", row(list, 1, R.id.notification_title));

		// performItemClick takes the view, the position and the id; position 1 is the second
		// offer.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Peak-hour promotion", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
		assertEquals("Rs 40 extra on every ride between 6 PM and 9 PM.", ((TextView) d.findViewById(R.id.message_text)).getText().toString());
	}

	@Test
	public void emptyListShowsNoData() throws Exception {
		// startWith edits the seed before the server starts; here it empties the notifications
		// array.
		server = TestServer.startWith(seed -> seed.put("notifications", new JSONArray()));
		NotificationListActivity act = open();
		View noData = act.findViewById(R.id.no_data_lyt);
		TestServer.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// When the list is empty it is hidden as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.notification_listView).getVisibility());
	}
}
