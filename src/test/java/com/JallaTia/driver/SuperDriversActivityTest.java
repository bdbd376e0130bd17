/*
 * Tests SuperDriversActivity, which fills an offers list, daily and weekly topper lists and a
 * last-month list from one server answer. The first test reads bound rows and switches between the
 * daily and weekly tabs. The second starts the server with an empty toppers object and expects
 * every empty-state view. The third points the app at a server that is no longer running and
 * expects the analysing message. Each test assigns server itself, and tearDown stops it.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperDriversActivityTest {

	private ApiServer server;

	@After
	public void tearDown() {
		// In answerWithoutDataShowsAnalysingMessage the server is already stopped, so this is its
		// second stop() call.
		server.stop();
	}

	private SuperDriversActivity open() {
		// The driver id must be in the session before the activity is built, because building it
		// sends the request.
		SessionSave.saveSession("Id", "101", RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(SuperDriversActivity.class).setup().get();
	}

	/** "name|rides" (or the offer's title|description) of a bound row. */
	private static String row(SuperDriversActivity act, int rv, int position, int first, int second) {
		// Idling lets the RecyclerView lay out and bind its rows. findViewHolderForAdapterPosition
		// returns null for a position that is not bound, which would throw here. The result joins
		// the two texts with "|".
		shadowOf(Looper.getMainLooper()).idle();
		View item = ((RecyclerView) act.findViewById(rv)).findViewHolderForAdapterPosition(position).itemView;
		return ((TextView) item.findViewById(first)).getText() + "|" + ((TextView) item.findViewById(second)).getText();
	}

	private static int count(SuperDriversActivity act, int rv) {
		// Counts the adapter's items, including rows that are not laid out; it throws
		// NullPointerException if no adapter is set yet.
		return ((RecyclerView) act.findViewById(rv)).getAdapter().getItemCount();
	}

	@Test
	public void listsToppersAndSwitchesTabs() throws Exception {
		server = TestServer.start();
		SuperDriversActivity act = open();
		assertEquals("Super Drivers", ((Toolbar) act.findViewById(R.id.toolbar)).getTitle().toString());
		View main = act.findViewById(R.id.ll_main);
		// ll_main becoming visible is the sign that the answer has been applied.
		TestServer.waitFor(() -> main.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.tv_no_data).getVisibility());

		assertEquals(2, count(act, R.id.rv_offer_list));
		assertEquals("Super driver week|Top 3 drivers of the week win Rs 1000.",
				row(act, R.id.rv_offer_list, 0, R.id.tv_offer_title, R.id.tv_offer_description));
		// seeded toppers plus the driver's own completed rides (one today, eight since 1 Dec)
		assertEquals(3, count(act, R.id.rv_super_drivers));
		// Position 2 is the last of the three daily entries, the driver's own row.
		assertEquals("Ravi Kumar|1", row(act, R.id.rv_super_drivers, 2, R.id.tv_driver_name, R.id.tv_driver_rides));
		assertEquals(3, count(act, R.id.rv_last_month_super_driver));
		assertEquals("Deepak More|88", row(act, R.id.rv_last_month_super_driver, 0, R.id.tv_driver_name, R.id.tv_driver_rides));

		// Clicking the weekly tab hides the daily list and shows the weekly one. The weekly list
		// has one more entry, and the driver's row there counts 8 rides.
		act.findViewById(R.id.tv_weekly).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.rv_super_drivers).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.rv_weekly_super_drivers).getVisibility());
		assertEquals(4, count(act, R.id.rv_weekly_super_drivers));
		assertEquals("Ravi Kumar|8", row(act, R.id.rv_weekly_super_drivers, 2, R.id.tv_driver_name, R.id.tv_driver_rides));
		act.findViewById(R.id.tv_daily).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.rv_super_drivers).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.rv_weekly_super_drivers).getVisibility());
	}

	@Test
	public void emptyListsShowEmptyViews() throws Exception {
		// Replaces "toppers" in a copy of the seed with an empty object, so every list comes back
		// empty.
		server = TestServer.startWith(seed -> seed.put("toppers", new JSONObject()));
		SuperDriversActivity act = open();
		TextView blank = act.findViewById(R.id.tv_empty);
		// Waits until the last-month list has an adapter, which shows the answer has been handled
		// even though no list has rows.
		TestServer.waitFor(() -> ((RecyclerView) act.findViewById(R.id.rv_last_month_super_driver)).getAdapter() != null);
		assertEquals(0, count(act, R.id.rv_offer_list));
		assertEquals(View.VISIBLE, blank.getVisibility());
		assertEquals(act.getString(R.string.no_super_drivers), blank.getText().toString());
		// isShown also requires every ancestor to be visible, so tv_no_data sits outside the
		// hidden ll_main.
		assertTrue(act.findViewById(R.id.tv_no_data).isShown());
		assertEquals(View.GONE, act.findViewById(R.id.ll_main).getVisibility());
	}

	@Test
	public void answerWithoutDataShowsAnalysingMessage() throws Exception {
		server = TestServer.start();
		// Stopping the server right after start leaves CommonData pointing at a port where nothing
		// answers, so the request fails.
		server.stop();
		SuperDriversActivity act = open();
		TextView blank = act.findViewById(R.id.tv_empty);
		TestServer.waitFor(() -> blank.getText().toString().startsWith("We are analysing"));
		assertEquals(View.VISIBLE, blank.getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.ll_main).getVisibility());
	}
}
