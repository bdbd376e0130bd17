/*
 * Drives the payment screens, the payment-status service, the ride access code screen and the two
 * bill screens under Robolectric, against a local ApiServer that TestServer starts before each
 * test. setUp stores the session keys these screens read: driver id 101, currency Rs and metric
 * km. Several tests first post driver_reply over HTTP so that trip 7001 exists and is unpaid.
 * Assertions check two things: the text of the views, and server.state(), which shows what the app
 * actually sent. The helpers open PayuncardAct with a fare detail, pick an expiry, submit the card
 * form, and read view text or the message of the latest dialog.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.JallaTia.driver.service.CheckPaymentStatus;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/** Issue 6: card payment, payment status, ride access code, the two bills. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBillTest {

	/**
	 * Started anew in every setUp and stopped in tearDown.
	 */
	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// The screens read the driver id from "Id". Its value, 101, matches the driver_id that
		// acceptBooking posts.
		SessionSave.saveSession("Id", "101", app);
		// This prefix is why money assertions read like "Rs0.00".
		SessionSave.saveSession("site_currency", "Rs", app);
		// This unit is appended to distance text, so the bill shows "16.2 km".
		SessionSave.saveSession("Metric", "km", app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Posts a call to the stand-in as another party would; returns the reply's status. */
	private int post(String type, String json) throws Exception {
		// Appends "type=<call>" directly to basePath, so basePath must already end where query
		// parameters begin.
		HttpURLConnection c = (HttpURLConnection) new URL(server.basePath() + "type=" + type).openConnection();
		// Enabling output makes HttpURLConnection send the JSON as a POST body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		// Reads the whole reply and returns its integer "status". A reply without that key throws
		// JSONException, which fails the test.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getInt("status");
	}

	/** The driver accepts booking 7001 on the stand-in: an unpaid trip 7001 exists. */
	private void acceptBooking() throws Exception {
		// Status 1 is the accepted reply. Any other status fails every test that builds on trip
		// 7001.
		assertEquals(1, post("driver_reply", "{\"pass_logid\":\"7001\",\"driver_id\":\"101\"}"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the latest dialog whether or not it is still showing, so a dismissed alert's message
	 * stays readable here.
	 */
	private static String alertText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
	}

	private PayuncardAct openCard() throws Exception {
		// The fare parts add up to the total passed below: trip_fare 120 + tax_amount 7 +
		// waiting_cost 4 = 131 = f_total.
		JSONObject detail = new JSONObject().put("trip_id", "7001").put("distance", "6.5").put("nightfare_applicable", "0")
				.put("nightfare", "0").put("passenger_discount", "0").put("waiting_time", "2").put("waiting_cost", "4")
				.put("tax_amount", "7").put("trip_fare", "120").put("eveningfare_applicable", "0").put("eveningfare", "0")
				.put("minutes_traveled", "20").put("minutes_fare", "0");
		Intent in = new Intent(app, PayuncardAct.class).putExtra("info", "Uncard")
				.putExtra("message", new JSONObject().put("detail", detail).toString())
				.putExtra("f_total", "131").putExtra("f_fare", "131").putExtra("f_tips", "0").putExtra("base_fare", "50");
		// setup() runs create, start and resume, so the views exist as soon as the activity is
		// returned.
		return Robolectric.buildActivity(PayuncardAct.class, in).setup().get();
	}

	/** Picks the expiry in the month/year dialog the expiry field opens. */
	private static void pickExpiry(PayuncardAct a, int year, int month) {
		a.findViewById(R.id.expireEdt).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based as in Calendar, so month 6 appears as "07" in the field.
		d.updateDate(year, month, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's positive button posted, so the expiry field is filled before
		// any assertion reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Leaves the expiry alone, so the value from the last pickExpiry call stays in place for the
	 * checks.
	 */
	private static void fill(PayuncardAct a, String card, String cvv) {
		((TextView) a.findViewById(R.id.cardEdt)).setText(card);
		((TextView) a.findViewById(R.id.cvvEdt)).setText(cvv);
		a.findViewById(R.id.doneBtn).performClick();
	}

	@Test
	public void cardPaymentRecordsFareOpensJobdoneAndClearsTrip() throws Exception {
		// The server needs trip 7001 to exist so the payment has a trip to mark paid.
		acceptBooking();
		SessionSave.saveSession("trip_id", "7001", app);
		// "B" is the status before payment. The test waits for it to change to "F".
		SessionSave.saveSession("status", "B", app);
		PayuncardAct a = openCard();
		// Three years ahead keeps the expiry year past the current year whenever the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
		pickExpiry(a, year, 6);
		// The field shows the month, a slash, the last two digits of the year and a trailing
		// space.
		assertEquals("07/" + String.valueOf(year).substring(2) + " ", text(a, R.id.expireEdt));
		fill(a, "4111111111111111", "123");
		// Payment runs asynchronously, so the test polls until the session status flips to "F".
		TestServer.waitFor(() -> "F".equals(SessionSave.getSession("status", app)));

		JSONObject trip = null;
		// Scans every trip for id 7001. If none is found, trip stays null and the next line fails
		// with a NullPointerException.
		for (int i = 0; i < server.state().getJSONArray("trips").length(); i++) {
			JSONObject t = server.state().getJSONArray("trips").getJSONObject(i);
			if (t.getString("trip_id").equals("7001")) trip = t;
		}
		assertEquals("1", trip.getString("paid"));
		// Only the last four digits of 4111111111111111 are stored. The expiry year is stored as
		// four digits, even though the field shows two.
		assertEquals("1111", trip.getJSONObject("card").getString("last4"));
		assertEquals("07", trip.getJSONObject("card").getString("expmonth"));
		assertEquals(String.valueOf(year), trip.getJSONObject("card").getString("expyear"));
		// A successful payment empties the session's trip_id.
		assertEquals("", SessionSave.getSession("trip_id", app));
		assertTrue(alertText().startsWith("Fare Rs ") && alertText().contains("card ending 1111"));

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(JobdoneAct.class.getName(), next.getComponent().getClassName());
		JobdoneAct done = Robolectric.buildActivity(JobdoneAct.class, next).setup().get();
		// The completion screen shows exactly the text of the fare alert.
		assertEquals(alertText(), text(done, R.id.message));
		// paid by card: the driver collected no cash
		DriverBillAct bill = Robolectric.buildActivity(DriverBillAct.class, new Intent(app, DriverBillAct.class).putExtra("trip_id", "7001")).setup().get();
		// The bill loads asynchronously. Waiting for the cash line to fill means the reply has
		// been applied.
		TestServer.waitFor(() -> text(bill, R.id.paidcashTxt).length() > 0);
		assertEquals("Rs0.00", text(bill, R.id.paidcashTxt));
	}

	@Test
	public void cardChecksRunInOrderAndSendNothing() throws Exception {
		acceptBooking();
		PayuncardAct a = openCard();
		// Each fill submits the form. The alerts below show the checks run in this order: card
		// number empty, card number too short (8 digits), expiry missing, expiry year past, cvv
		// empty, cvv too short (2 digits).
		fill(a, "", "");
		assertEquals(a.getString(R.string.ent_ccard_no), alertText());
		fill(a, "41111111", "");
		assertEquals(a.getString(R.string.ent_chk_ccard), alertText());
		fill(a, "4111111111111111", "");
		assertEquals(a.getString(R.string.ent_exp_date), alertText());
		// a past year is refused by the picker (the dialog opens again) and by the check
		pickExpiry(a, Calendar.getInstance().get(Calendar.YEAR) - 1, 6);
		fill(a, "4111111111111111", "123");
		assertEquals(a.getString(R.string.ent_exp_year_gt), alertText());
		// Month 0 of next year passes the year check, so the cvv checks become reachable.
		pickExpiry(a, Calendar.getInstance().get(Calendar.YEAR) + 1, 0);
		fill(a, "4111111111111111", "");
		assertEquals(a.getString(R.string.ent_cvv), alertText());
		fill(a, "4111111111111111", "12");
		assertEquals(a.getString(R.string.ent_chk_cvv), alertText());
		// One second of main-looper time lets any delayed request run before the server state is
		// inspected.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The payments list keeps its 12 seeded entries, so no refused form reached the server.
		assertEquals(12, server.state().getJSONArray("payments").length());
		assertFalse(server.state().toString().contains("\"card\""));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void paymentStatusPollsUntilPaidThenOpensFarecalc() throws Exception {
		acceptBooking();
		SessionSave.saveSession("trip_id", "7001", app);
		SessionSave.saveSession("payment_check_fare", "Fare Rs 131", app);
		// Only create() is called. That is enough to start the service's polling.
		Robolectric.buildService(CheckPaymentStatus.class).create();
		// This is a real sleep, because polling runs on real time. The first poll sees the trip
		// unpaid, so no screen opens yet.
		Thread.sleep(1000);
		assertNull(shadowOf(app).getNextStartedActivity());
		// the passenger pays: the next poll (5 s on) sees status 1
		assertEquals(1, post("tripfare_update", "{\"trip_id\":\"7001\",\"pay_mod_id\":\"2\"}"));
		// A one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		TestServer.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(FarecalcAct.class.getName(), next[0].getComponent().getClassName());
		// The pay_mod_id posted above, 2, is kept in the session as new_payment_type.
		assertEquals("2", SessionSave.getSession("new_payment_type", app));
		FarecalcAct fare = Robolectric.buildActivity(FarecalcAct.class, next[0]).setup().get();
		// FarecalcAct shows the payment_check_fare saved at the start.
		assertEquals("Fare Rs 131", text(fare, R.id.message));
	}

	@Test
	public void rideAccessCodeMatchesIgnoringCase() {
		// The stored code is lower case. The matching entry below uses an upper-case letter.
		SessionSave.saveSession("driver_ride_access_code", "a7", app);
		RideAccessCode a = Robolectric.buildActivity(RideAccessCode.class).setup().get();
		TextView one = a.findViewById(R.id.verifyno1Txt), two = a.findViewById(R.id.verifyno2Txt);
		// "A" with an empty second box is refused.
		one.setText("A");
		a.findViewById(R.id.accessDoneBtn).performClick();
		assertEquals(a.getString(R.string.valid_access_code), alertText());
		// "A8" differs in its second character, so it is refused and the stored code is left in
		// place.
		two.setText("8");
		ShadowDialog.getLatestDialog().dismiss();
		a.findViewById(R.id.accessDoneBtn).performClick();
		assertEquals(a.getString(R.string.valid_access_code), alertText());
		assertEquals("a7", SessionSave.getSession("driver_ride_access_code", app));
		ShadowDialog.getLatestDialog().dismiss();
		// "A7" matches "a7" when case is ignored. The stored code is cleared, the alert is not
		// showing, and the screen finishes.
		two.setText("7");
		a.findViewById(R.id.accessDoneBtn).performClick();
		assertEquals("", SessionSave.getSession("driver_ride_access_code", app));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void driverBillFillsEveryLineAndClosesOffline() {
		// Trip 5002 is one of the server's seeded trips.
		Intent in = new Intent(app, DriverBillAct.class).putExtra("trip_id", "5002");
		DriverBillAct a = Robolectric.buildActivity(DriverBillAct.class, in).setup().get();
		TestServer.waitFor(() -> text(a, R.id.passnameTxt).length() > 0);
		assertEquals("Arjun Rao", text(a, R.id.passnameTxt));
		assertEquals("16.2 km", text(a, R.id.distanceTxt));
		assertEquals("5002", text(a, R.id.jobref));
		assertEquals("Kothrud, Pune", text(a, R.id.pickupTxt));
		assertEquals("Pune Airport", text(a, R.id.dropTxt));
		assertEquals("2026-12-04 18:40:00", text(a, R.id.DateTxt));
		int[] money = {R.id.tripfareTxt, R.id.taxTxt, R.id.waitingcostTxt, R.id.nightchargeTxt, R.id.eveningchargeTxt, R.id.vacantfareTxt,
				R.id.amount, R.id.basefareTxt, R.id.totalearnedTxt, R.id.paidcashTxt, R.id.indriveracTxt, R.id.merimoneyTxt};
		// The amount is the sum of its parts: 244 + 12 + 0 + 0 + 0 + 6 = 262. Total earned plus
		// merimoney, 225.60 + 24.40, makes 250.00, which is 262 minus the 12 tax. No cash was
		// paid, so the in-driver-account line equals total earned.
		String[] want = {"244.00", "12.00", "0.00", "0.00", "0.00", "6.00", "262.00", "50.00", "225.60", "0.00", "225.60", "24.40"};
		for (int i = 0; i < money.length; i++) {
			// Each amount carries the currency with no space between them.
			assertEquals("Rs" + want[i], text(a, money[i]));
		}

		// With no active network info, the screen treats the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The same intent is used again, but offline the screen shows the connection toast and
		// finishes instead of loading.
		DriverBillAct off = Robolectric.buildActivity(DriverBillAct.class, in).setup().get();
		assertEquals(app.getString(R.string.check_net_connection), ShadowToast.getTextOfLatestToast());
		assertTrue(off.isFinishing());
	}

	@Test
	public void customerBillShowsPromoAndWalletRowsOnlyWhenUsed() throws Exception {
		CustomerBillAct a = Robolectric.buildActivity(CustomerBillAct.class,
				new Intent(app, CustomerBillAct.class).putExtra("trip_id", "5002")).setup().get();
		TestServer.waitFor(() -> text(a, R.id.passnameTxt).length() > 0);
		assertEquals("Arjun Rao", text(a, R.id.passnameTxt));
		// The discount is 10% of the subtotal: 254.00 × 10% = 25.40.
		assertEquals("Rs254.00", text(a, R.id.subtotalTxt));
		assertEquals("Rs240.60", text(a, R.id.amount));
		assertEquals("Rs10.00", text(a, R.id.conveniencecostTxt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.discountlayout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.vid_discount).getVisibility());
		// Unlike the other amounts, the discount line has a space after the currency.
		assertEquals("Rs 25.40", text(a, R.id.discount));
		assertEquals(a.getString(R.string.discount) + "10%", text(a, R.id.promopercentage));
		assertEquals(View.VISIBLE, a.findViewById(R.id.walletlay).getVisibility());
		assertEquals("50.00", text(a, R.id.walletamountTxt));

		// Trip 5001 used no promo and no wallet, so all three rows are GONE.
		CustomerBillAct b = Robolectric.buildActivity(CustomerBillAct.class,
				new Intent(app, CustomerBillAct.class).putExtra("trip_id", "5001")).setup().get();
		TestServer.waitFor(() -> text(b, R.id.passnameTxt).length() > 0);
		assertEquals("Meera Joshi", text(b, R.id.passnameTxt));
		assertEquals(View.GONE, b.findViewById(R.id.discountlayout).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.vid_discount).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.walletlay).getVisibility());

		// a trip with no wallet amount recorded: the reply's wallet_amount_used is null
		acceptBooking();
		CustomerBillAct c = Robolectric.buildActivity(CustomerBillAct.class,
				new Intent(app, CustomerBillAct.class).putExtra("trip_id", "7001")).setup().get();
		TestServer.waitFor(() -> text(c, R.id.passnameTxt).length() > 0);
		assertEquals(View.GONE, c.findViewById(R.id.walletlay).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.discountlayout).getVisibility());
	}
}
