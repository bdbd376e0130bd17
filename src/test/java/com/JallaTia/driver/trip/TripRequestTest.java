/*
 * Drives a trip request end to end through the LocationUpdate service. Each tick reports the
 * position to the server, which answers with the waiting booking, and the service opens
 * NotificationAct. Accepting leads to OngoingAct or JobsAct; declining, timing out or a withdrawn
 * trip leads to HomeActivity. Cancellation, office sign-out and the service start and restart
 * through the boot and restart receivers are covered too. setUp puts driver 101 on shift with a
 * last known position and zeroes the static trip values. It also registers media info for the
 * beep. The helpers consume Robolectric's started-activity and started-service queues in order, so
 * each test reads them in the order the app writes them.
 */
package com.JallaTia.driver.trip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.JallaTia.background_services.LocationUpdatesService;
import com.JallaTia.driver.CanceltripAct;
import com.JallaTia.driver.HomeActivity;
import com.JallaTia.driver.JobsAct;
import com.JallaTia.driver.MyBroadcastReceiver;
import com.JallaTia.driver.NotificationAct;
import com.JallaTia.driver.OngoingAct;
import com.JallaTia.driver.R;
import com.JallaTia.driver.TestServer;
import com.JallaTia.driver.UserLoginAct;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.service.BootCompletedIntentReceiver;
import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.service.NonActivity;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Trip requests reach the driver through the location service; accept, decline, time out, cancel. */
@RunWith(RobolectricTestRunner.class)
public class TripRequestTest {
	private ApiServer server;
	private Application app;
	private LocationManager lm;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Location permissions are granted so both services may read and register for positions.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		SessionSave.saveSession("Id", "101", app);
		SessionSave.saveSession("taxi_id", "201", app);
		SessionSave.saveSession("company_id", "1", app);
		// A signed-in driver with shift_status "IN" is the state the receiver test later varies.
		SessionSave.saveSession("shift_status", "IN", app);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(18.52);
		l.setLongitude(73.85);
		// This last known GPS position is what the first tick reports; the first recorded point's
		// lat is "18.52".
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		// These statics keep their values between tests, so each test starts from zero distance
		// and no previous latitude.
		LocationUpdate.latitude1 = LocationUpdate.longitude1 = CommonData.travel_km = 0;
		// the host decodes the beep in res/raw
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/beep")),
				new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** One tick of the location service: runs until done holds, then stops it. */
	private LocationUpdate tick(BooleanSupplier done) {
		while (shadowOf(app).getNextStartedActivity() != null) ;
		// Any intents already queued are drained first, so a done condition that peeks the queue
		// only sees what this tick starts. Creating the service runs its tick, and destroy stops
		// it once done holds. The returned instance lets a test ask whether the service stopped
		// itself.
		ServiceController<LocationUpdate> sc = Robolectric.buildService(LocationUpdate.class).create();
		TestServer.waitFor(done);
		sc.destroy();
		return sc.get();
	}

	/**
	 * A field because the lambda in next cannot assign a local; next resets it on every call.
	 */
	private Intent found;

	/** Waits for the next started screen of this class (with this extra, if named). */
	private Intent next(Class<?> c, String extra) {
		// Consumes started intents in order and discards those of another class or without the
		// named extra. It stops at the first match, or fails after TestServer's 10 s.
		found = null;
		TestServer.waitFor(() -> {
			for (Intent i; found == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
				if (i.getComponent().getClassName().equals(c.getName()) && (extra == null || i.hasExtra(extra))) found = i;
			return found != null;
		});
		return found;
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The trip request the location service opens for the booking waiting in the stand-in; it stays on top. */
	private NotificationAct request() {
		// After matching the NotificationAct intent, the queue must be empty, so the request
		// screen is the last thing started.
		tick(() -> shadowOf(app).peekNextStartedActivity() != null);
		NotificationAct n = open(NotificationAct.class, next(NotificationAct.class, "message"));
		assertNull(shadowOf(app).peekNextStartedActivity());
		return n;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message the screen opened by this intent shows in its alert. */
	private <T extends Activity> String alert(Class<T> c, Intent i) {
		open(c, i);
		// Reads the text of the most recent dialog, the alert that opening the screen shows.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
	}

	private JSONObject booking(String id) throws Exception {
		return item("bookings", "passengers_log_id", id);
	}

	private JSONObject item(String list, String key, String id) throws Exception {
		// A linear search of the server's current state; the key is compared as a string, and null
		// means no match.
		JSONArray a = server.state().getJSONArray(list);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString(key).equals(id)) return a.getJSONObject(i);
		return null;
	}

	private void accept(NotificationAct n) {
		n.findViewById(R.id.butt_accept).performClick();
	}

	@Test
	public void locationReportOpensRequestAndTakesTripDistance() throws Exception {
		NotificationAct n = request();
		// The first reported point carries the last known latitude set in setUp.
		assertEquals("18.52", server.points("101").getJSONObject(0).optString("lat"));
		assertEquals("Asha verma", text(n, R.id.pass_name));
		assertEquals("MG Road, Pune", text(n, R.id.pickup_loc));
		assertEquals("Pune Railway Station", text(n, R.id.drop_loc));
		assertEquals("Two suitcases", text(n, R.id.notes));
		assertTrue(text(n, R.id.pickup_distance_value).contains("3.08"));
		// The countdown starts at 15; idling three seconds of looper time below brings it to 12.
		assertEquals("15", text(n, R.id.secTxt));
		// both buttons lie whole on the screen
		for (int b : new int[] {R.id.butt_accept, R.id.butt_decline}) {
			Rect r = new Rect();
			// The visible rectangle exists and is as tall as the button, so neither button is
			// clipped by the screen.
			assertTrue(n.findViewById(b).getGlobalVisibleRect(r) && r.height() == n.findViewById(b).getHeight());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("12", text(n, R.id.secTxt));
		accept(n);
		assertTrue(alert(OngoingAct.class, next(OngoingAct.class, "alert_message")).contains("asha verma is waiting"));
		// Accepting sets the session status to "B", and the server marks booking 7001 assigned.
		assertEquals("B", SessionSave.getSession("status", app));
		assertEquals("assigned", booking("7001").getString("status"));
		// on the trip (status A) the answer's distance is taken and the sent batch cleared
		SessionSave.saveSession("status", "A", app);
		// The second point must be recorded and the cLoctions batch emptied before latitude1 is
		// moved.
		tick(() -> server.points("101").length() == 2 && SessionSave.getSession("cLoctions", app).isEmpty());
		LocationUpdate.latitude1 = 18.53;
		// The 0.01° of latitude between 18.53 and the reported 18.52 is about 1.11 km, the
		// distance asserted.
		tick(() -> CommonData.travel_km > 0);
		assertEquals(1.11, CommonData.travel_km, 0.001);
		assertEquals("", SessionSave.getSession("cLoctions", app));
	}

	@Test
	public void cancelledTripOpensCancelScreenWhichResetsTrip() throws Exception {
		accept(request());
		next(OngoingAct.class, "alert_message");
		// The server withdraws the accepted trip, so the next tick's answer opens CanceltripAct.
		server.cancelTrip("7001");
		tick(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = next(CanceltripAct.class, "message");
		// The cancel clears trip_id and posts exactly one notification.
		assertEquals("", SessionSave.getSession("trip_id", app));
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		CanceltripAct c = open(CanceltripAct.class, i);
		assertEquals("Trip 7001 was cancelled by the passenger", text(c, R.id.message));
		// vacant_distance is sent in the background after the screen opens, so the test waits for
		// it in the server's trip list.
		TestServer.waitFor(() -> server.state().optJSONArray("trips").toString().contains("\"vacant_distance\""));
		assertEquals("0", item("trips", "trip_id", "7001").getString("vacant_distance"));
		// Set to 1 so the button press can be seen to reset it to 0.
		CommonData.isarrived = 1;
		c.findViewById(R.id.button1).performClick();
		// A null extra accepts any HomeActivity intent.
		next(HomeActivity.class, null);
		assertEquals("F", SessionSave.getSession("status", app));
		assertEquals(0, CommonData.isarrived);
	}

	@Test
	public void signedOutDriverIsSentToLogin() throws Exception {
		HomeActivity home = open(HomeActivity.class, null);
		// After the server signs the driver out, one tick makes the service stop itself, finish
		// the open home screen and start the login screen with the alert.
		server.signOut("101");
		LocationUpdate s = tick(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(shadowOf(s).isStoppedBySelf());
		assertTrue(home.isFinishing());
		assertEquals("You have been signed out by the office", alert(UserLoginAct.class, next(UserLoginAct.class, "alert_message")));
	}

	@Test
	public void officeBookingAcceptedOpensJobs() throws Exception {
		// Cancelling the seeded 7001 makes the added booking, 7002, the one the tick offers.
		server.cancelTrip("7001");
		// With bookedby "2" the accepted trip opens JobsAct rather than OngoingAct, and the
		// request hides the drop layout.
		server.addBooking(new JSONObject().put("driver_id", "101").put("passenger_name", "ravi").put("pickupplace", "airport").put("bookedby", "2"));
		NotificationAct n = request();
		// The pickup "airport" is displayed capitalised.
		assertEquals("Airport", text(n, R.id.pickup_loc));
		assertEquals(View.GONE, n.findViewById(R.id.droplayout).getVisibility());
		accept(n);
		JobsAct j = open(JobsAct.class, next(JobsAct.class, "alert_message"));
		assertEquals("Trip accepted: ravi is waiting at airport", text(j, R.id.message));
		assertEquals("7002", text(j, R.id.trip_id));
		assertEquals("assigned", booking("7002").getString("status"));
	}

	@Test
	public void requestWithGapsInItsPayloadStillAnswers() throws Exception {
		// The intent is taken instead of opened, so its message payload can be edited and
		// replayed.
		tick(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = next(NotificationAct.class, "message");
		JSONObject m = new JSONObject(i.getStringExtra("message")), trip = m.getJSONObject("trip_details");
		// an empty bookedby: accepted as a passenger's booking
		trip.getJSONObject("booking_details").put("bookedby", "");
		// The edited message goes back into the same intent, which is reused below with a further
		// edit.
		accept(open(NotificationAct.class, i.putExtra("message", m.toString())));
		next(OngoingAct.class, "alert_message");
		assertEquals("B", SessionSave.getSession("status", app));
		// no notification_time: the countdown still runs and decline still answers
		trip.remove("notification_time");
		NotificationAct n = open(NotificationAct.class, i.putExtra("message", m.toString()));
		// Without notification_time the counter shows "00", yet decline still reaches
		// HomeActivity.
		assertEquals("00", text(n, R.id.secTxt));
		n.findViewById(R.id.butt_decline).performClick();
		next(HomeActivity.class, "alert_message");
	}

	@Test
	public void acceptOfWithdrawnTripGoesHome() throws Exception {
		NotificationAct n = request();
		server.cancelTrip("7001");
		accept(n);
		assertEquals("Trip has been cancelled by the passenger", alert(HomeActivity.class, next(HomeActivity.class, "alert_message")));
	}

	@Test
	public void declineAndTimeoutRejectTheTrip() throws Exception {
		// A decline is recorded with reject_type 1.
		request().findViewById(R.id.butt_decline).performClick();
		assertEquals("You declined trip 7001", alert(HomeActivity.class, next(HomeActivity.class, "alert_message")));
		server.addBooking(new JSONObject().put("passenger_name", "mira").put("pickupplace", "camp"));
		request();
		// Seventeen seconds passes the 15-second countdown, so the request times out and is
		// recorded with reject_type 0 after the decline.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
		assertEquals("Trip 7002 request timed out", alert(HomeActivity.class, next(HomeActivity.class, "alert_message")));
		JSONArray r = server.refusals();
		// The refusals are listed in the order they were sent, decline first.
		assertEquals("7001 1 7002 0", r.getJSONObject(0).getString("trip_id") + " " + r.getJSONObject(0).getString("reject_type") + " "
				+ r.getJSONObject(1).getString("trip_id") + " " + r.getJSONObject(1).getString("reject_type"));
		// a trip withdrawn meanwhile: the other status
		server.addBooking(new JSONObject().put("passenger_name", "sam").put("pickupplace", "fc road"));
		NotificationAct n = request();
		// Withdrawing the trip while its request is shown gives a different message on decline.
		server.cancelTrip("7003");
		n.findViewById(R.id.butt_decline).performClick();
		assertEquals("Trip has been already cancelled", alert(HomeActivity.class, next(HomeActivity.class, "alert_message")));
	}

	@Test
	public void gpsOffClosesRequestSendingNothing() throws Exception {
		NotificationAct n = request();
		// With GPS off, accepting only shows a toast and closes the screen. The 20-second idle
		// passes any countdown, so a late refusal would have been recorded.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		accept(n);
		assertEquals("GPS Connection Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(n.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("pending", booking("7001").getString("status"));
		assertEquals(0, server.refusals().length());
	}

	@Test
	public void locationUpdatesServiceKeepsLatestFix() {
		// Once created, the service stores the latest position in its static latitude and
		// longitude; a network-provider update is enough.
		Robolectric.buildService(LocationUpdatesService.class).create();
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(18.6);
		l.setLongitude(73.9);
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18.6, LocationUpdatesService.latitude, 0);
		assertEquals(73.9, LocationUpdatesService.longitude, 0);
	}

	@Test
	public void servicesStartedAndRestartedWhenNotRunning() throws Exception {
		// Sets is_start to "true" and starts LocationUpdate, then LocationUpdatesService.
		new NonActivity().startServicefromNonActivity(app);
		assertEquals("true", SessionSave.getSession("is_start", app));
		assertStarted(true);
		// Each of the two receivers starts both services, so two pairs are queued.
		receive();
		assertStarted(true);
		assertStarted(true);
		// as the host lists LocationUpdate running: neither receiver starts anything
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LocationUpdate.class);
		// Makes the host report LocationUpdate as running, after which neither receiver starts a
		// service.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		receive();
		// With false, assertStarted checks only that the first queued service is null.
		assertStarted(false);
	}

	@Test
	public void restartOnlyForSignedInDriverOnShiftAndStopStopsBoth() {
		// The receiver restarts the services for a signed-in driver on shift; shift "OUT" or an
		// empty Id stops it from starting anything.
		SessionSave.saveSession("trip_id", "7001", app);
		new MyBroadcastReceiver().onReceive(app, new Intent());
		assertStarted(true);
		SessionSave.saveSession("shift_status", "OUT", app);
		new MyBroadcastReceiver().onReceive(app, new Intent());
		assertStarted(false);
		SessionSave.saveSession("shift_status", "IN", app);
		SessionSave.saveSession("Id", "", app);
		new MyBroadcastReceiver().onReceive(app, new Intent());
		assertStarted(false);

		// Sets is_start to "false" and stops LocationUpdate, then LocationUpdatesService, without
		// starting anything.
		new NonActivity().stopServicefromNonActivity(app);
		assertEquals("false", SessionSave.getSession("is_start", app));
		assertStarted(false);
		assertEquals(LocationUpdate.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** Both receivers, as the manifest registers them, get their broadcasts. */
	private void receive() throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Confirms the manifest registers BootCompletedIntentReceiver as the first receiver for
		// BOOT_COMPLETED.
		assertEquals(BootCompletedIntentReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
		new BootCompletedIntentReceiver().onReceive(app, boot);
		// Throws NameNotFoundException if the manifest does not declare MyBroadcastReceiver,
		// failing the test.
		app.getPackageManager().getReceiverInfo(new ComponentName(app, MyBroadcastReceiver.class), 0);
		new MyBroadcastReceiver().onReceive(app, new Intent());
	}

	private void assertStarted(boolean both) {
		// Takes two queued started services in order; when both is false, only the first must be
		// null.
		Intent a = shadowOf(app).getNextStartedService(), b = shadowOf(app).getNextStartedService();
		if (!both) {
			assertNull(a);
			return;
		}
		assertEquals(LocationUpdate.class.getName(), a.getComponent().getClassName());
		assertEquals(LocationUpdatesService.class.getName(), b.getComponent().getClassName());
	}
}
