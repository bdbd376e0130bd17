/*
 * Loads invoices through InvoiceListActivity from the server and turns the rides of the first
 * invoice into TripListBean items. It then places them in TripListActivity's list view through
 * TripListAdapter and checks the count and first-row texts. It swaps in InvoiceListAdaptor over
 * the same invoices and checks it the same way. The driver id is saved in setUp before any
 * activity is built.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.JallaTia.driver.adapter.InvoiceListAdaptor;
import com.JallaTia.driver.adapter.TripListAdapter;
import com.JallaTia.driver.bean1.EarnListBean;
import com.JallaTia.driver.bean1.TripListBean;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripListTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		SessionSave.saveSession("Id", "101", RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(ListView list, int position, int id) {
		// Calls getView directly with a null convertView, so a fresh row is inflated and bound
		// without any layout pass.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tripListShowsTripsAndInvoicesHandedToIt() {
		InvoiceListActivity invoices = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
		// InvoiceListArr stays null until the answer is parsed; waitFor runs the looper until
		// then.
		TestServer.waitFor(() -> invoices.InvoiceListArr != null);
		ArrayList<TripListBean> trips = new ArrayList<>();
		// Only the ride date and total earning are copied, the two values the trip row displays.
		for (EarnListBean ride : invoices.InvoiceListArr.get(0).Get_rideDetial_Arr()) {
			TripListBean t = new TripListBean();
			t.setTrip_date(ride.getridedate());
			t.setTrip_income(ride.getTotal_earn());
			trips.add(t);
		}

		TripListActivity a = Robolectric.buildActivity(TripListActivity.class).setup().get();
		ListView list = a.trip_listview;
		// Replaces the adapter the activity set up with one over the invoice's rides, four of
		// them.
		list.setAdapter(new TripListAdapter(a, trips));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("2026-12-09 13:30:00", text(list, 0, R.id.all_trip_date));
		// The income is shown with the rupee sign and two decimals; the invoice row below puts a
		// space after the sign.
		assertEquals("₹157.20", text(list, 0, R.id.all_trip_value));

		list.setAdapter(new InvoiceListAdaptor(a, invoices.InvoiceListArr));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Sun,13/12 10:05 AM", text(list, 0, R.id.earning_date));
		assertEquals("₹ 310.00", text(list, 0, R.id.earning_value));
	}
}
