/*
 * Tests StreetPickupActivity against a freshly started ApiServer. Each test saves a driver id and
 * home address, builds the activity and waits until the company spinner has loaded its four
 * entries. One test takes the position from the running LocationUpdatesService and sends a valid
 * request. It then checks every field the server recorded and that the activity finishes with a
 * confirmation toast. The other checks the rejections for a missing company, bad numbers and no
 * network.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.JallaTia.background_services.LocationUpdatesService;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreetPickupActivityTest {

	private ApiServer server;
	private StreetPickupActivity act;
	private Spinner spinner;

	@Before
	public void setUp() throws Exception {
		// Started before the activity is built, because TestServer.start repoints the base paths
		// in CommonData that the activity's requests read.
		server = TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Saved before building the activity; the pickup test expects exactly these two values
		// back as driver_id and p_address.
		SessionSave.saveSession("Id", "101", app);
		SessionSave.saveSession("Driver_locations_home", "MG Road, Pune", app);
		act = Robolectric.buildActivity(StreetPickupActivity.class).setup().get();
		spinner = act.findViewById(R.id.spn_street);
		// The company list loads in the background; waitFor keeps running the main looper until
		// the adapter holds four entries.
		TestServer.waitFor(() -> spinner.getAdapter().getCount() == 4);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A negative company leaves the spinner on its prompt. Otherwise the looper is idled after
	 * setSelection so the selection listener runs before the button is clicked.
	 */
	private void request(int company, String phone) {
		if (company >= 0) {
			spinner.setSelection(company);
			shadowOf(Looper.getMainLooper()).idle();
		}
		((EditText) act.findViewById(R.id.et_mobile_number)).setText(phone);
		act.findViewById(R.id.btn_request_Ride).performClick();
	}

	@Test
	public void sendsPickupWithServicePositionAndCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("Select Company", ((TextView) spinner.getSelectedView().findViewById(R.id.title)).getText().toString());
		assertEquals("Pune Rides", spinner.getAdapter().getItem(2).toString());
		// the position comes from the running location service
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The service must be created before the location is simulated, or it would not be
		// listening when the update arrives; idling the looper delivers that update.
		Robolectric.buildService(LocationUpdatesService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(18.5204);
		fix.setLongitude(73.8567);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// Spinner position 2 is "Pune Rides", which the server records as company_id "12".
		request(2, "9123456789");
		// Waits for both the recorded pickup and the finishing activity, so the toast checked
		// below has already been shown.
		TestServer.waitFor(() -> server.streetPickups().length() == 1 && act.isFinishing());
		JSONObject p = server.streetPickups().getJSONObject(0);
		assertEquals("9123456789", p.getString("passenger_phone"));
		assertEquals("12", p.getString("company_id"));
		assertEquals("101", p.getString("driver_id"));
		assertEquals("MG Road, Pune", p.getString("p_address"));
		// The coordinates are sent as strings, so they are parsed and compared within 1e-6.
		assertEquals(18.5204, Double.parseDouble(p.getString("p_latitude")), 1e-6);
		assertEquals(73.8567, Double.parseDouble(p.getString("p_longitude")), 1e-6);
		assertEquals("Street pickup SP1 recorded: passenger 9123456789 with Pune Rides", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void needsCompanyAndValidNumber() {
		// With no company chosen, the toast is the selected_company_id string even though the
		// number is valid.
		request(-1, "9123456789");
		assertEquals(act.getString(R.string.selected_company_id), ShadowToast.getTextOfLatestToast());
		// A number starting with 5, one starting with 0 and a nine-digit one are each refused,
		// while the ten-digit number starting with 9 used elsewhere is accepted.
		for (String bad : new String[] {"5123456789", "0123456789", "912345678"}) {
			request(1, bad);
			assertEquals(act.getString(R.string.invalid_mobile_number), ShadowToast.getTextOfLatestToast());
		}
		// offline: nothing is sent and the button stays usable
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		request(1, "9123456789");
		// Idling lets any posted work finish, so the enabled button and the empty pickup list
		// prove that nothing was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.findViewById(R.id.btn_request_Ride).isEnabled());
		assertEquals(0, server.streetPickups().length());
	}
}
