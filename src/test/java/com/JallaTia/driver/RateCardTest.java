/*
 * Runs FareAct against the local ApiServer and checks the rate-card fields it shows for the CAB
 * model. Geocoder is replaced by a shadow that names only one position. setUp stores the driver
 * id, model name and company id in the session, and sets LocationUpdate's static coordinates to
 * the position the shadow recognises. That way the screen's city lookup resolves to a known city,
 * and the test can read it back from the session.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The shadows entry makes every Geocoder in these tests use PuneGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RateCardTest.PuneGeocoder.class)
public class RateCardTest {

	/** The host's geocoder: knows Pune's position only. */
	@Implements(Geocoder.class)
	public static class PuneGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.US);
			// Any other position gets the locality "unknown".
			a.setLocality(lat == 18.52 && lng == 73.85 ? "Pune" : "unknown");
			return Collections.singletonList(a);
		}
	}

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		SessionSave.saveSession("Id", "101", app);
		// The rate card requests the fares for this model name.
		SessionSave.saveSession("model_name_for_rate_card", "CAB", app);
		SessionSave.saveSession("company_id", "1", app);
		// These static coordinates must be set before the activity is built, since they are what
		// the city lookup uses.
		LocationUpdate.latitude1 = 18.52;
		LocationUpdate.longitude1 = 73.85;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(FareAct a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cabRateCardShowsItsChargesAndPlans() {
		FareAct a = Robolectric.buildActivity(FareAct.class).setup().get();
		// Waits for the third plan amount to be filled before reading any field.
		TestServer.waitFor(() -> text(a, R.id.amount3).length() > 0);
		assertEquals("50.00", text(a, R.id.basefareTxt));
		assertEquals("80.00", text(a, R.id.minfareTxt));
		assertEquals("12.00", text(a, R.id.abovefareTxt));
		assertEquals("1.50", text(a, R.id.minuteFareTxt));
		assertEquals("2.00", text(a, R.id.vacant_fare_txt));
		assertEquals("25%", text(a, R.id.nightfareTxt));
		// The service tax is shown with a space before "%", while the night fare has none.
		assertEquals("5 %", text(a, R.id.servicetaxTxt));
		assertEquals("5 min", text(a, R.id.freewaittimeTxt));
		// evening_fare 0: its row is hidden
		assertEquals(View.GONE, a.findViewById(R.id.evening_charges_lyt).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.surge_charges_lyt).getVisibility());
		// Each plan shows a ride count and an amount with the currency sign after it.
		assertEquals("10", text(a, R.id.ride1));
		assertEquals("600 ₹", text(a, R.id.amount1));
		assertEquals("20", text(a, R.id.ride3));
		assertEquals("1300 ₹", text(a, R.id.amount3));
		// the city is looked up at the driver's latitude and longitude
		assertEquals("Pune", SessionSave.getSession("current_city_for_fare", a));
	}
}
